// Stand-in for Minecraft 1.20.1's MobEffects (not the game): the vanilla effects the port applies (wither hurts as it ticks).
package net.minecraft.world.effect;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class MobEffects {
    private MobEffects() {}
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.HARMFUL, 0x736156) { // wither
        @Override public void m_6742_(LivingEntity e, int amp) { e.m_6469_(new DamageSource("wither", null), 1.0F); }
        @Override public boolean m_6584_(int duration, int amp) { int k = 40 >> amp; return k <= 0 || duration % k == 0; }
    };
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.HARMFUL, 0x292721) {}; // darkness
}
