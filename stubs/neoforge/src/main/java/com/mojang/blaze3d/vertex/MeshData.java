// Stand-in for Minecraft 1.21.1's MeshData (not the game): the vertices a BufferBuilder built.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final BufferBuilder builder;

    MeshData(BufferBuilder builder) { this.builder = builder; }

    public List<BufferBuilder.Vertex> vertices() { return builder.vertices(); }
    public VertexFormat.Mode mode() { return builder.mode(); }
    public VertexFormat format() { return builder.format(); }
    /**
     * Frees nothing; the game's close frees the buffer.
     */
    @Override public void close() {}
}
