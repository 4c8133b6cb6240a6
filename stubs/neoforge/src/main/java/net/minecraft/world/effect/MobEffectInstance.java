// Stand-in for Minecraft 1.21.1's MobEffectInstance (not the game): an effect with its remaining time.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffectInstance o) { this(o.effect, o.duration, o.amplifier, o.ambient, o.visible); }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isVisible() { return visible; }

    public boolean tick(LivingEntity entity) {
        // Only a positive duration counts down and keeps the effect; Minecraft treats -1 as
        // infinite, which ends at once here.
        if (duration > 0) {
            if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) return false;
            duration--;
        }
        return duration > 0;
    }

    public String describe() { return idOf(effect) + " (" + duration + " ticks, amplifier " + amplifier + ")"; }

    public static ResourceLocation idOf(Holder<MobEffect> h) { return BuiltInRegistries.MOB_EFFECT.getKey(h.value()); }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("id", String.valueOf(idOf(effect)));
        t.putInt("duration", duration);
        t.putByte("amplifier", (byte) amplifier);
        t.putBoolean("ambient", ambient);
        t.putBoolean("show_particles", visible);
        return t;
    }

    public static MobEffectInstance load(CompoundTag t) {
        ResourceLocation id = ResourceLocation.tryParse(t.getString("id"));
        MobEffect e = id == null ? null : BuiltInRegistries.MOB_EFFECT.get(id);
        return e == null ? null : new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(e), t.getInt("duration"), t.getByte("amplifier"), t.getBoolean("ambient"), t.getBoolean("show_particles"));
    }
}
