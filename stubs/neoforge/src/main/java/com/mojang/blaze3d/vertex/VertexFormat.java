// Stand-in for Minecraft 1.21.1's VertexFormat (not the game): the named element layout of a vertex.
package com.mojang.blaze3d.vertex;

/**
 * Only a name; the game's format lists its elements.
 */
public class VertexFormat {
    private final String name;
    public VertexFormat(String name) { this.name = name; }
    @Override public String toString() { return name; }

    public enum Mode {
        LINES(2), LINE_STRIP(2), DEBUG_LINES(2), DEBUG_LINE_STRIP(2), TRIANGLES(3), TRIANGLE_STRIP(3), TRIANGLE_FAN(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
