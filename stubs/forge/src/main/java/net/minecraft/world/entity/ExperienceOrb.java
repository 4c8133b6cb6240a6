// Stand-in for Minecraft 1.20.1's ExperienceOrb (not the game): an orb holding experience points.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(net.minecraft.core.registries.VanillaEntries.EXPERIENCE_ORB, level);
        m_6034_(x, y, z); this.value = value;
    }
    @Override protected void m_8097_() {}
    /**
     * Reads only Value; the game also loads Health, Age and Count.
     */
    @Override protected void m_7378_(CompoundTag t) { value = t.m_128451_("Value"); }
    @Override protected void m_7380_(CompoundTag t) { t.m_128405_("Value", value); }
    @Override public String toString() { return super.toString() + " (" + value + " xp)"; }
}
