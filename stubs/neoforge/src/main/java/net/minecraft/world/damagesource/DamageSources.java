// Stand-in for Minecraft 1.21.1's DamageSources (not the game): makes the damage sources the stand-in uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource wither() { return new DamageSource("wither", null); }
}
