// Stand-in for Minecraft 1.21.1's LivingEntity (not the game): health, damage (posting NeoForge's
// LivingDamageEvent.Post) and status effects that tick down.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.standin.Out;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health = getMaxHealth(), lastHurt;
    public int invulnerableTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }
    public float getMaxHealth() { return 20.0F; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public boolean addEffect(MobEffectInstance inst) { return addEffect(inst, null); }

    public boolean addEffect(MobEffectInstance inst, @Nullable Entity source) {
        MobEffect key = inst.getEffect().value();
        MobEffectInstance old = activeEffects.get(key);
        // Unlike the game, a weaker effect is refused here instead of being kept hidden under the
        // stronger one.
        if (old != null && (inst.getAmplifier() < old.getAmplifier() || inst.getAmplifier() == old.getAmplifier() && inst.getDuration() <= old.getDuration())) return false;
        activeEffects.put(key, new MobEffectInstance(inst));
        if (old == null && !level().isClientSide) Out.line("effect added " + inst.describe() + " to " + getName().getString());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = activeEffects.remove(effect.value());
        if (old != null && !level().isClientSide) Out.line("effect removed " + MobEffectInstance.idOf(old.getEffect()) + " from " + getName().getString());
        return old != null;
    }

    public boolean removeAllEffects() {
        boolean any = false;
        for (MobEffectInstance i : new ArrayList<>(activeEffects.values())) any |= removeEffect(i.getEffect());
        return any;
    }

    public void copyEffectsFrom(LivingEntity other) {
        activeEffects.clear();
        other.activeEffects.forEach((k, v) -> activeEffects.put(k, new MobEffectInstance(v)));
        health = other.health;
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(inst.getEffect().value()) == inst && !inst.tick(this)) removeEffect(inst.getEffect());
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the game, a stronger hit during the cooldown deals its full amount, not just the
        // excess over the last hit.
        if (level().isClientSide || !isAlive() || invulnerableTime > 0 && amount <= lastHurt) return false;
        lastHurt = amount;
        invulnerableTime = 10;
        health = Math.max(0, health - amount);
        Entity by = source.getEntity();
        Out.line(getName().getString() + " hurt by " + source.getMsgId() + (by != null ? " (" + by.getName().getString() + ")" : "") + " for " + amount + " (health " + health + ")");
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source));
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        Out.line(getName().getString() + " died");
        remove(RemovalReason.KILLED);
    }

    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putFloat("Health", health);
        ListTag effects = new ListTag();
        for (MobEffectInstance i : activeEffects.values()) effects.add(i.save());
        tag.put("active_effects", effects);
        return super.saveWithoutId(tag);
    }

    @Override
    public void load(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
        ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance inst = MobEffectInstance.load(effects.getCompound(i));
            if (inst != null) activeEffects.put(inst.getEffect().value(), inst);
        }
        super.load(tag);
    }
}
