// Stand-in for Minecraft 1.21.1's BufferBuilder (not the game): keeps every vertex it is given (recorded, not drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.annotation.Nullable;

/**
 * Records every element of each vertex whatever the format, with colour defaulting to white, and
 * never checks that a vertex is complete; Minecraft writes only the format's elements and throws
 * when a vertex misses one.
 */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; }

    private Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building!");
        return vertices.get(vertices.size() - 1);
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new Vertex(x, y, z)); return this; }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { current().color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255; return this; }
    @Override public VertexConsumer setUv(float u, float v) { current().u = u; current().v = v; return this; }
    @Override public VertexConsumer setUv1(int u, int v) { current().overlay = u | v << 16; return this; }
    @Override public VertexConsumer setUv2(int u, int v) { current().light = u | v << 16; return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { current().normal = new float[]{x, y, z}; return this; }

    public List<Vertex> vertices() { return vertices; }
    public VertexFormat.Mode mode() { return mode; }
    public VertexFormat format() { return format; }

    @Nullable public MeshData build() { return vertices.isEmpty() ? null : new MeshData(this); }

    public static final class Vertex {
        public final float x, y, z;
        public int color = -1, overlay, light;
        public float u, v;
        public float[] normal;

        Vertex(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

        @Override public String toString() {
            return String.format(Locale.ROOT, "(%.2f %.2f %.2f uv %.2f %.2f argb %08x light %d)", x, y, z, u, v, color, light);
        }
    }
}
