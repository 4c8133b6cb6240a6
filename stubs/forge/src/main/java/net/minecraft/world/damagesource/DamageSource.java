// Stand-in for Minecraft 1.20.1's DamageSource (not the game): a kind of damage and the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity attacker;

    public DamageSource(String type, Entity attacker) { this.type = type; this.attacker = attacker; }
    public Entity m_7639_() { return attacker; } // getEntity
    public String type() { return type; }
}
