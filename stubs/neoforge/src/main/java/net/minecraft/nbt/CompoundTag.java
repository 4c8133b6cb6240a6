// Stand-in for Minecraft 1.21.1's CompoundTag (not the game): a named map of NBT tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public int size() { return tags.size(); }
    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void remove(String key) { tags.remove(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof Value v && v.value() instanceof Number);
    }

    private void putValue(String key, byte id, Object v) { tags.put(key, new Value(id, v)); }
    public void putByte(String key, byte v) { putValue(key, TAG_BYTE, v); }
    public void putShort(String key, short v) { putValue(key, TAG_SHORT, v); }
    public void putInt(String key, int v) { putValue(key, TAG_INT, v); }
    public void putLong(String key, long v) { putValue(key, TAG_LONG, v); }
    public void putFloat(String key, float v) { putValue(key, TAG_FLOAT, v); }
    public void putDouble(String key, double v) { putValue(key, TAG_DOUBLE, v); }
    public void putString(String key, String v) { putValue(key, TAG_STRING, v); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    public void putIntArray(String key, int[] v) { putValue(key, TAG_INT_ARRAY, v); }
    public void putUUID(String key, UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        putIntArray(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    private Number number(String key) { return tags.get(key) instanceof Value v && v.value() instanceof Number n ? n : 0; }
    public byte getByte(String key) { return number(key).byteValue(); }
    public short getShort(String key) { return number(key).shortValue(); }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public String getString(String key) { return tags.get(key) instanceof Value v && v.id() == TAG_STRING ? (String) v.value() : ""; }
    public int[] getIntArray(String key) { return tags.get(key) instanceof Value v && v.id() == TAG_INT_ARRAY ? (int[]) v.value() : new int[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String key, int type) { return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag(); }
    public boolean hasUUID(String key) { return getIntArray(key).length == 4; }
    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /**
     * Equality and the hash come from toString, which follows insertion order, so compounds
     * holding the same entries put in a different order compare unequal; vanilla compares the
     * underlying maps regardless of order.
     */
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
