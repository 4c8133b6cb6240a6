// Stand-in for Minecraft 1.20.1's MobEffectInstance (not the game): an effect with its remaining duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible;
    }

    public MobEffect m_19544_() { return effect; } // getEffect
    public int m_19557_() { return duration; } // getDuration
    public int m_19564_() { return amplifier; } // getAmplifier

    // One tick: runs the effect's tick when it asks for it, counts down; false once it has run out.
    public boolean tick(LivingEntity entity) {
        // A duration of -1 ends the effect here at once, unlike Minecraft, which treats -1 as
        // infinite and keeps the effect running.
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            duration--;
        }
        return duration > 0;
    }
    public MobEffectInstance copy() { return new MobEffectInstance(effect, duration, amplifier, ambient, visible); }
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Id", String.valueOf(BuiltInRegistries.MOB_EFFECT.m_7981_(effect)));
        t.m_128405_("Duration", duration); t.m_128405_("Amplifier", amplifier); t.m_128379_("Ambient", ambient); t.m_128379_("Visible", visible);
        return t;
    }
    public static MobEffectInstance load(CompoundTag t) {
        MobEffect e = BuiltInRegistries.MOB_EFFECT.m_7745_(new ResourceLocation(t.m_128461_("Id")));
        return e == null ? null : new MobEffectInstance(e, t.m_128451_("Duration"), t.m_128451_("Amplifier"), t.m_128471_("Ambient"), t.m_128471_("Visible"));
    }
}
