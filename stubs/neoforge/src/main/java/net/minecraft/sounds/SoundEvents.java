// Stand-in for Minecraft 1.21.1's SoundEvents (not the game): the vanilla sounds the port plays.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only four vanilla sounds are registered here, while Minecraft's SoundEvents holds every vanilla
 * sound.
 */
public final class SoundEvents {
    public static final SoundEvent ENDER_DRAGON_GROWL = register("entity.ender_dragon.growl");
    public static final SoundEvent SOUL_ESCAPE = register("particle.soul_escape");
    public static final SoundEvent VILLAGER_NO = register("entity.villager.no");
    public static final SoundEvent ANVIL_DESTROY = register("block.anvil.destroy");

    private SoundEvents() {}
    public static void bootstrap() {}

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
