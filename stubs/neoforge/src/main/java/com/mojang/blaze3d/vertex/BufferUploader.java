// Stand-in for Minecraft 1.21.1's BufferUploader (not the game): "draws" a mesh by recording it into the
// current frame with the shader and texture RenderSystem holds.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.Minecraft;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.recordDirectDraw(RenderSystem.getShaderName(), RenderSystem.getShaderTexture(0), mesh);
    }
}
