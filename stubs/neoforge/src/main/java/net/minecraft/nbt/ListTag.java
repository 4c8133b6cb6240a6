// Stand-in for Minecraft 1.21.1's ListTag (not the game): an NBT list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed element types; Minecraft rejects a mismatched add.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return TAG_LIST; }
    @Override public ListTag copy() { ListTag l = new ListTag(); for (Tag t : this) l.add(t.copy()); return l; }
    public byte getElementType() { return isEmpty() ? 0 : get(0).getId(); }
    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public double getDouble(int i) { return i < size() && get(i) instanceof Tag.Value v && v.value() instanceof Number n ? n.doubleValue() : 0; }
    public float getFloat(int i) { return (float) getDouble(i); }
}
