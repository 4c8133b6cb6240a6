// Stand-in for Minecraft 1.20.1's LivingEntity (not the game): health, effects that tick down, damage (posting Forge's LivingDamageEvent), hands, and simple movement with gravity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.standin.Out;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    protected final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0F, lastHurt;
    private int invulnerableTime;
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    @Override protected void m_8097_() {}
    public float m_21223_() { return health; } // getHealth
    public void m_21153_(float h) { health = Math.max(0, Math.min(m_21233_(), h)); } // setHealth
    /**
     * Fixed at 20 here; the game reads the max-health attribute.
     */
    public float m_21233_() { return 20.0F; } // getMaxHealth
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; } // getItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; } // setItemInHand

    // ---- effects
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); } // hasEffect
    public Map<MobEffect, MobEffectInstance> activeEffects() { return effects; }
    /**
     * Replaces the stored instance and checks nothing else; the game also asks canBeAffected and
     * updates an existing instance in place.
     */
    public boolean m_7292_(MobEffectInstance inst) { // addEffect
        MobEffectInstance old = effects.get(inst.m_19544_());
        if (old != null && old.m_19564_() > inst.m_19564_()) return false;
        if (old != null && old.m_19564_() == inst.m_19564_() && old.m_19557_() >= inst.m_19557_()) return false;
        effects.put(inst.m_19544_(), inst);
        if (old == null && !m_9236_().f_46443_) Out.line("effect added " + inst.m_19544_() + " (" + inst.m_19557_() + " ticks, amplifier " + inst.m_19564_() + ") to " + m_7755_().getString());
        return true;
    }
    public boolean m_21195_(MobEffect e) { // removeEffect
        if (effects.remove(e) == null) return false;
        if (!m_9236_().f_46443_) Out.line("effect removed " + e + " from " + m_7755_().getString());
        return true;
    }
    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(effects.values())) {
            if (effects.get(inst.m_19544_()) != inst) continue;
            if (!inst.tick(this) && effects.get(inst.m_19544_()) == inst) {
                effects.remove(inst.m_19544_());
                if (!m_9236_().f_46443_) Out.line("effect expired " + inst.m_19544_() + " on " + m_7755_().getString());
            }
        }
    }

    // ---- damage
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Only LivingDamageEvent is posted, on the raw amount; the game posts LivingAttackEvent
        // and LivingHurtEvent first and applies armor and absorption.
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        boolean again = invulnerableTime > 10; // hurt again within the invulnerability time: only what exceeds the last hit counts
        if (again && amount <= lastHurt) return false;
        LivingDamageEvent event = new LivingDamageEvent(this, source, again ? amount - lastHurt : amount);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        lastHurt = amount;
        if (!again) invulnerableTime = 20;
        amount = event.getAmount();
        m_21153_(health - amount);
        Out.line(String.format(java.util.Locale.ROOT, "damage %s took %.1f (%s%s), health %.1f", m_7755_().getString(), amount, source.type(),
                source.m_7639_() == null ? "" : " by " + source.m_7639_().typeId(), health));
        if (health <= 0) die(source);
        return true;
    }
    /**
     * Removes the entity at once, with no LivingDeathEvent or drops; the game fires
     * LivingDeathEvent and removes the body after its death animation.
     */
    protected void die(DamageSource source) { Out.line(m_7755_().getString() + " died (" + source.type() + ")"); m_142687_(RemovalReason.KILLED); }

    // ---- tick and movement
    @Override public void m_8119_() { super.m_8119_(); if (invulnerableTime > 0) invulnerableTime--; if (!m_9236_().f_46443_) tickEffects(); aiStep(); }
    protected void aiStep() {
        if (f_19794_) { m_146884_(m_20182_().m_82549_(m_20184_())); return; }
        Vec3 v = m_20184_();
        if (!onGround) v = v.m_82520_(0, -0.08, 0);
        double nx = m_20185_() + v.f_82479_, nz = m_20189_() + v.f_82481_, ny = m_20186_() + v.f_82480_;
        if (blocked(nx, m_20186_(), m_20189_())) { nx = m_20185_(); v = new Vec3(0, v.f_82480_, v.f_82481_); }
        if (blocked(nx, m_20186_(), nz)) { nz = m_20189_(); v = new Vec3(v.f_82479_, v.f_82480_, 0); }
        BlockPos below = BlockPos.containing(nx, ny, nz);
        onGround = false;
        if (v.f_82480_ <= 0 && m_9236_().m_8055_(below).hasCollision()) { ny = below.m_123342_() + 1; onGround = true; v = new Vec3(v.f_82479_, 0, v.f_82481_); }
        else if (v.f_82480_ <= 0 && m_9236_().m_8055_(BlockPos.containing(nx, ny - 1.0E-3, nz)).hasCollision() && ny - Math.floor(ny) < 1.0E-3) { onGround = true; v = new Vec3(v.f_82479_, 0, v.f_82481_); }
        m_6034_(nx, ny, nz);
        m_20256_(new Vec3(v.f_82479_ * 0.546, v.f_82480_ * 0.98, v.f_82481_ * 0.546));
        if (Math.abs(m_20184_().f_82479_) < 0.003 && Math.abs(m_20184_().f_82481_) < 0.003) m_20334_(0, m_20184_().f_82480_, 0);
    }
    private boolean blocked(double x, double y, double z) {
        return m_9236_().m_8055_(BlockPos.containing(x, y + 0.01, z)).hasCollision() || m_9236_().m_8055_(BlockPos.containing(x, y + 1.0, z)).hasCollision();
    }

    @Override public CompoundTag m_20240_(CompoundTag t) {
        super.m_20240_(t);
        t.m_128350_("Health", health);
        CompoundTag list = new CompoundTag(); int i = 0;
        // Effects go in a compound keyed by index; the game writes ActiveEffects as a list.
        for (MobEffectInstance e : effects.values()) list.m_128365_(Integer.toString(i++), e.save());
        t.m_128365_("ActiveEffects", list);
        return t;
    }
    @Override public void m_20258_(CompoundTag t) {
        super.m_20258_(t);
        if (t.m_128441_("Health")) health = t.m_128457_("Health");
        CompoundTag list = t.m_128469_("ActiveEffects");
        for (String k : list.keySet()) { MobEffectInstance e = MobEffectInstance.load(list.m_128469_(k)); if (e != null) effects.put(e.m_19544_(), e); }
    }
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
}
