// Stand-in for Minecraft 1.20.1's CompoundTag (not the game): named typed values (byte, int, long, float, double, string, int array, compound), with a binary form for packets and saves.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag {
    /**
     * Entries keep the order they were put in, unlike the game's hash map, and toString, equals
     * and hashCode follow that order, so two tags with the same entries in another order differ
     * here.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); } // putBoolean
    public void m_128405_(String key, int v) { values.put(key, v); } // putInt
    public void m_128356_(String key, long v) { values.put(key, v); } // putLong
    public void m_128350_(String key, float v) { values.put(key, v); } // putFloat
    public void m_128347_(String key, double v) { values.put(key, v); } // putDouble
    public void m_128359_(String key, String v) { values.put(key, v); } // putString
    public void m_128362_(String key, UUID id) { // putUUID
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public void m_128365_(String key, CompoundTag v) { values.put(key, v); } // put

    public boolean m_128441_(String key) { return values.containsKey(key); } // contains
    public boolean m_128403_(String key) { return values.get(key) instanceof int[] a && a.length == 4; } // hasUUID
    public boolean m_128456_() { return values.isEmpty(); } // isEmpty
    public Set<String> keySet() { return values.keySet(); }
    public void remove(String key) { values.remove(key); }

    private Number num(String key) { return values.get(key) instanceof Number n ? n : 0; }
    public boolean m_128471_(String key) { return num(key).byteValue() != 0; } // getBoolean
    public int m_128451_(String key) { return num(key).intValue(); } // getInt
    public long m_128454_(String key) { return num(key).longValue(); } // getLong
    public float m_128457_(String key) { return num(key).floatValue(); } // getFloat
    public double m_128459_(String key) { return num(key).doubleValue(); } // getDouble
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; } // getString
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public UUID m_128342_(String key) { // getUUID
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public CompoundTag copy() { CompoundTag c = new CompoundTag(); c.merge(this); return c; }
    /**
     * A nested compound replaces the one under the same key here, where the game merges the two
     * recursively; int arrays are shared, not copied as the game does.
     */
    public void merge(CompoundTag other) { other.values.forEach((k, v) -> values.put(k, v instanceof CompoundTag c ? c.copy() : v)); }

    /**
     * Layout differs from the game's NBT: an entry count first, then each name before its type
     * byte, and no end tag.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeUTF(e.getKey());
            Object v = e.getValue();
            if (v instanceof Byte b) { out.writeByte(1); out.writeByte(b); }
            else if (v instanceof Integer i) { out.writeByte(3); out.writeInt(i); }
            else if (v instanceof Long l) { out.writeByte(4); out.writeLong(l); }
            else if (v instanceof Float f) { out.writeByte(5); out.writeFloat(f); }
            else if (v instanceof Double d) { out.writeByte(6); out.writeDouble(d); }
            else if (v instanceof String s) { out.writeByte(8); out.writeUTF(s); }
            else if (v instanceof CompoundTag c) { out.writeByte(10); c.write(out); }
            else if (v instanceof int[] a) { out.writeByte(11); out.writeInt(a.length); for (int x : a) out.writeInt(x); }
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag t = new CompoundTag();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String k = in.readUTF();
            switch (in.readByte()) {
                case 1 -> t.values.put(k, in.readByte());
                case 3 -> t.values.put(k, in.readInt());
                case 4 -> t.values.put(k, in.readLong());
                case 5 -> t.values.put(k, in.readFloat());
                case 6 -> t.values.put(k, in.readDouble());
                case 8 -> t.values.put(k, in.readUTF());
                case 10 -> t.values.put(k, read(in));
                case 11 -> { int[] a = new int[in.readInt()]; for (int j = 0; j < a.length; j++) a[j] = in.readInt(); t.values.put(k, a); }
                default -> throw new IOException("Bad tag type for " + k);
            }
        }
        return t;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v instanceof int[] a ? java.util.Arrays.toString(a) : v instanceof String s ? '"' + s + '"' : v instanceof Byte b ? b + "b" : v instanceof Float f ? f + "f" : v instanceof Long l ? l + "L" : v instanceof Double d ? d + "d" : v));
        return sb.append('}').toString();
    }
}
