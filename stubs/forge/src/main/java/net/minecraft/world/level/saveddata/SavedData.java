// Stand-in for Minecraft 1.20.1's SavedData (not the game): world data saved by the data storage when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;
    public abstract CompoundTag m_7176_(CompoundTag tag); // save
    public void m_77762_() { dirty = true; } // setDirty
    public boolean m_77764_() { return dirty; } // isDirty
    public void setDirty(boolean dirty) { this.dirty = dirty; }
}
