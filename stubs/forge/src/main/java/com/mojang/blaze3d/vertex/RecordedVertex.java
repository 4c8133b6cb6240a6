// Stand-in host helper (not the game): one vertex as a VertexConsumer was given it.
package com.mojang.blaze3d.vertex;

import java.util.Locale;

public record RecordedVertex(double x, double y, double z, int r, int g, int b, int a, float u, float v, int overlay, int light) {
    @Override public String toString() { return String.format(Locale.ROOT, "(%.2f %.2f %.2f uv %.2f %.2f rgba %d %d %d %d)", x, y, z, u, v, r, g, b, a); }
}
