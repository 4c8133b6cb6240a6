// Stand-in for Minecraft 1.21.1's NbtIo (not the game): binary NBT, plain or gzipped.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) { write(tag, out); }
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) { return read(in); }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag == null ? 0 : tag.getId());
        if (tag != null) writePayload(tag, out);
    }

    public static Tag readAnyTag(DataInput in) throws IOException {
        byte type = in.readByte();
        // Type zero gives null; vanilla returns its end tag.
        return type == 0 ? null : readPayload(type, in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag c) {
            for (String k : c.getAllKeys()) {
                Tag t = c.get(k);
                out.writeByte(t.getId());
                out.writeUTF(k);
                writePayload(t, out);
            }
            out.writeByte(0);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.getElementType());
            out.writeInt(l.size());
            for (Tag t : l) writePayload(t, out);
        } else {
            Object v = ((Tag.Value) tag).value();
            switch (tag.getId()) {
                case Tag.TAG_BYTE -> out.writeByte((Byte) v);
                case Tag.TAG_SHORT -> out.writeShort((Short) v);
                case Tag.TAG_INT -> out.writeInt((Integer) v);
                case Tag.TAG_LONG -> out.writeLong((Long) v);
                case Tag.TAG_FLOAT -> out.writeFloat((Float) v);
                case Tag.TAG_DOUBLE -> out.writeDouble((Double) v);
                case Tag.TAG_STRING -> out.writeUTF((String) v);
                case Tag.TAG_INT_ARRAY -> { int[] a = (int[]) v; out.writeInt(a.length); for (int i : a) out.writeInt(i); }
                default -> throw new IOException("Unsupported tag type " + tag.getId());
            }
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) { String k = in.readUTF(); c.put(k, readPayload(t, in, depth + 1)); }
                return c;
            }
            case Tag.TAG_LIST -> {
                byte et = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(et, in, depth + 1));
                return l;
            }
            case Tag.TAG_BYTE -> { return new Tag.Value(type, in.readByte()); }
            case Tag.TAG_SHORT -> { return new Tag.Value(type, in.readShort()); }
            case Tag.TAG_INT -> { return new Tag.Value(type, in.readInt()); }
            case Tag.TAG_LONG -> { return new Tag.Value(type, in.readLong()); }
            case Tag.TAG_FLOAT -> { return new Tag.Value(type, in.readFloat()); }
            case Tag.TAG_DOUBLE -> { return new Tag.Value(type, in.readDouble()); }
            case Tag.TAG_STRING -> { return new Tag.Value(type, in.readUTF()); }
            case Tag.TAG_INT_ARRAY -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new Tag.Value(type, a); }
            // Byte arrays (7) and long arrays (12) land here and throw; vanilla reads them.
            default -> throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
