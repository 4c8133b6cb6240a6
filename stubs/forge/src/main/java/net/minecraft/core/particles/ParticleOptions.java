// Stand-in for Minecraft 1.20.1's ParticleOptions (not the game): what is sent to spawn a particle.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_(); // getType
}
