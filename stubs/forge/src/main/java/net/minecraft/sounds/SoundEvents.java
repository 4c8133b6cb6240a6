// Stand-in for Minecraft 1.20.1's SoundEvents (not the game): the vanilla sounds the port plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}
    public static final SoundEvent f_11665_ = of("ambient.cave");
    public static final SoundEvent f_11894_ = of("entity.ender_dragon.growl");
    public static final SoundEvent f_12404_ = of("particle.soul_escape");
    public static final SoundEvent f_12507_ = of("entity.villager.no");

    private static SoundEvent of(String id) { return SoundEvent.m_262824_(new ResourceLocation(id)); }
}
