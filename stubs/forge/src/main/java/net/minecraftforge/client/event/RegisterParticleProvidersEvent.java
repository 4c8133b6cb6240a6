// Stand-in for Forge 47's RegisterParticleProvidersEvent (not the loader): mods give the client's particle engine their providers.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.standin.Out;

public class RegisterParticleProvidersEvent extends Event {
    public <T extends ParticleOptions> void registerSpecial(ParticleType<T> type, ParticleProvider<T> provider) {
        Minecraft.m_91087_().particleEngine().registerProvider(type, provider);
        // Forge prints nothing when registering a provider.
        Out.line("registered particle provider " + provider.getClass().getName());
    }
}
