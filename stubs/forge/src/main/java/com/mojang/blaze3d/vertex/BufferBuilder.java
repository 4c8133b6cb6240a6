// Stand-in for Minecraft 1.20.1's BufferBuilder (not the game): keeps the vertices of the batch begun last.
package com.mojang.blaze3d.vertex;

public class BufferBuilder extends RecordingVertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;

    /**
     * The game throws if already building.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; building = true; vertices.clear(); } // begin
    public boolean m_85732_() { return building; } // building
    public VertexFormat.Mode mode() { return mode; }
    public VertexFormat format() { return format; }
    public void finish() { building = false; }
}
