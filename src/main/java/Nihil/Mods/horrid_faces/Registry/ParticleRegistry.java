/*
 * Declares one simple particle type, "jumpscare_particle", on a deferred register keyed by a
 * vanilla registry key. A register method attaches that register to a caller-supplied event bus.
 */
package Nihil.Mods.horrid_faces.Registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ParticleRegistry {

    // Particle type registry
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.f_256890_, "horrid_faces");

    // Define the Particle
    public static final RegistryObject<SimpleParticleType> JUMPSCARE_PARTICLE = PARTICLE_TYPES.register("jumpscare_particle", () -> new SimpleParticleType(false));

    // Registers the particle types on the given event bus
    public static void register(IEventBus eventBus) {
        // Without this call on the mod event bus, the particle type is never created and
        // JUMPSCARE_PARTICLE cannot resolve.
        PARTICLE_TYPES.register(eventBus);
    }
}
