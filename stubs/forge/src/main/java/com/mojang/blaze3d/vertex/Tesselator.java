// Stand-in for Minecraft 1.20.1's Tesselator (not the game): ending a batch records it as a draw of the current frame.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.FrameRecorder;

import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() { return INSTANCE; } // getInstance
    public BufferBuilder m_85915_() { return builder; } // getBuilder
    public void m_85914_() { // end
        if (!builder.m_85732_()) throw new IllegalStateException("Not building!");
        FrameRecorder.draw(builder.mode() + " " + builder.format() + " shader " + RenderSystem.shaderName() + " texture " + RenderSystem.shaderTexture(0)
                + " depthTest " + RenderSystem.depthTest(), List.copyOf(builder.vertices));
        builder.finish();
    }
}
