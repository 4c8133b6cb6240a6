/*
 * Registers the mod's one particle type. register attaches the deferred register to the given mod
 * event bus, so JUMPSCARE_PARTICLE can be resolved after registration.
 */
package Nihil.Mods.face_of_horror.Registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ParticleRegistry {

    private static final String MODID = "face_of_horror";

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, MODID);

    /**
     * The false argument leaves the particle under the client's normal particle limiting instead
     * of forcing it to show.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> JUMPSCARE_PARTICLE =
            PARTICLES.register("jumpscare_particle",
                    () -> new SimpleParticleType(false));

    /**
     * Must be called with the mod event bus during mod construction. Otherwise
     * JUMPSCARE_PARTICLE.get() has nothing to resolve.
     */
    public static void register(IEventBus eventBus) {
        PARTICLES.register(eventBus);
    }
}
