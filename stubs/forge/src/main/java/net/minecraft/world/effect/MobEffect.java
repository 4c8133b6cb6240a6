// Stand-in for Minecraft 1.20.1's MobEffect (not the game): a status effect; its tick runs while an instance is active.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    public void m_6742_(LivingEntity entity, int amplifier) {} // applyEffectTick
    /**
     * Always false here; the game's base class also times vanilla effects.
     */
    public boolean m_6584_(int duration, int amplifier) { return false; } // isDurationEffectTick
    @Override public String toString() { return String.valueOf(BuiltInRegistries.MOB_EFFECT.m_7981_(this)); }
}
