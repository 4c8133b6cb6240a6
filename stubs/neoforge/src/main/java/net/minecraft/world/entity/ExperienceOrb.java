// Stand-in for Minecraft 1.21.1's ExperienceOrb (not the game): an orb worth some experience that lies for five minutes.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value, age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() { return value; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * Unlike the game's orb, this never moves, merges or gets collected.
     */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && ++age >= 6000) discard();
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) { value = tag.getShort("Value"); age = tag.getShort("Age"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putShort("Value", (short) value); tag.putShort("Age", (short) age); }
    @Override public String toString() { return super.toString() + " (" + value + " xp)"; }
}
