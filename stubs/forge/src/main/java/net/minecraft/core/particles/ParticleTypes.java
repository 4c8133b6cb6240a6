// Stand-in for Minecraft 1.20.1's ParticleTypes (not the game): the vanilla particles the port sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false); // flame
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(false); // large smoke
}
