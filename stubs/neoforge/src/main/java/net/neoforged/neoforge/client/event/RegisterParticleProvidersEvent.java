// Stand-in for NeoForge 21.1's RegisterParticleProvidersEvent (not the loader): particle providers go to the client's particle engine.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.standin.Out;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    public <T extends ParticleOptions> void registerSpecial(ParticleType<T> type, ParticleProvider<T> provider) {
        Minecraft.getInstance().particleEngine().registerProvider(type, provider);
        // Prints a registration line, which NeoForge's event does not do.
        Out.line("registered particle provider " + BuiltInRegistries.PARTICLE_TYPE.getKey(type));
    }
}
