package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.Effects.ParalysisEffect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds the mod's mob effects; PARALYSIS is itself a Holder of the effect, so it can be passed
 * wherever a Holder<MobEffect> is taken once register has attached MOB_EFFECTS to the mod bus.
 */
public class ModEffects {

    /**
     * The id is the namespace of every entry, so the effect is known as face_of_horror:paralysis.
     */
    private static final String MODID = "face_of_horror";

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, MODID);

    public static final DeferredHolder<MobEffect, MobEffect> PARALYSIS =
            MOB_EFFECTS.register("paralysis", ParalysisEffect::new);

    /**
     * Call this with the mod event bus during mod setup; until the registry event has run,
     * PARALYSIS holds no effect.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
