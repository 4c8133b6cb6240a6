// Stand-in for Minecraft 1.21.1's ParticleRenderType (not the game): how the engine batches a particle.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = () -> "PARTICLE_SHEET_OPAQUE";
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = () -> "PARTICLE_SHEET_TRANSLUCENT";
    ParticleRenderType CUSTOM = () -> "CUSTOM";
    ParticleRenderType NO_RENDER = () -> "NO_RENDER";

    String name();
}
