// Stand-in host helper (not the game): a VertexConsumer that keeps each finished vertex.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class RecordingVertexConsumer implements VertexConsumer {
    public final List<RecordedVertex> vertices = new ArrayList<>();
    private double x, y, z; private int r = 255, g = 255, b = 255, a = 255, overlay, light; private float u, v;

    @Override public VertexConsumer m_5483_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { this.r = r; this.g = g; this.b = b; this.a = a; return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { this.u = u; this.v = v; return this; }
    @Override public VertexConsumer m_86008_(int o) { overlay = o; return this; }
    @Override public VertexConsumer m_85969_(int l) { light = l; return this; }
    /**
     * Drops the normal, so recorded vertices have none; Minecraft's BufferBuilder writes it into
     * the vertex.
     */
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { vertices.add(new RecordedVertex(x, y, z, r, g, b, a, u, v, overlay, light)); r = g = b = a = 255; u = v = 0; }
}
