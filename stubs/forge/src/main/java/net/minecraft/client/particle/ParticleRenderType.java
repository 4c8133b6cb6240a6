// Stand-in for Minecraft 1.20.1's ParticleRenderType (not the game): sets up and ends a batch of particles.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    void m_6505_(BufferBuilder builder, TextureManager textureManager); // begin
    void m_6294_(Tesselator tesselator); // end
}
