// Stand-in for Minecraft 1.20.1's VertexConsumer (not the game): takes vertices attribute by attribute; the stand-in's consumers keep them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z); // vertex
    VertexConsumer m_6122_(int r, int g, int b, int a); // color
    VertexConsumer m_7421_(float u, float v); // uv
    VertexConsumer m_86008_(int packedOverlay); // overlayCoords
    VertexConsumer m_85969_(int packedLight); // uv2
    VertexConsumer m_5601_(float x, float y, float z); // normal
    void m_5752_(); // endVertex
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { // vertex
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }
}
