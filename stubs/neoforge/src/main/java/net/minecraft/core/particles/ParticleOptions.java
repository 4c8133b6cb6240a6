// Stand-in for Minecraft 1.21.1's ParticleOptions (not the game): a particle type with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
