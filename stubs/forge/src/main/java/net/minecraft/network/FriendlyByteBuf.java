// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (not the game): a growable byte buffer with a write and a read index, for mod packets.
package net.minecraft.network;

import net.minecraft.nbt.CompoundTag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex, readerIndex;

    public FriendlyByteBuf() {}
    public FriendlyByteBuf(byte[] bytes) { data = bytes.clone(); writerIndex = bytes.length; }

    private void put(int b) { if (writerIndex == data.length) data = java.util.Arrays.copyOf(data, data.length * 2); data[writerIndex++] = (byte) b; }
    private int get() { if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")"); return data[readerIndex++] & 0xFF; }
    public byte[] toByteArray() { return java.util.Arrays.copyOfRange(data, readerIndex, writerIndex); }

    public FriendlyByteBuf writeBoolean(boolean v) { put(v ? 1 : 0); return this; }
    public boolean readBoolean() { return get() != 0; }
    public FriendlyByteBuf writeByte(int v) { put(v); return this; }
    public byte readByte() { return (byte) get(); }
    public FriendlyByteBuf writeInt(int v) { for (int s = 24; s >= 0; s -= 8) put(v >>> s); return this; }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | get(); return v; }
    public FriendlyByteBuf writeBytes(byte[] b) { for (byte x : b) put(x); return this; }
    public byte[] readBytes(int n) { byte[] b = new byte[n]; for (int i = 0; i < n; i++) b[i] = (byte) get(); return b; }

    /**
     * Writes the ordinal as a fixed four-byte int, where the game writes a VarInt.
     */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return writeInt(value.ordinal()); } // writeEnum
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[readInt()]; } // readEnum

    /**
     * Null becomes a false flag, else a true flag and a length-prefixed blob; the game writes the
     * tag's bytes directly, with an end tag for null.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) { // writeNbt
        if (tag == null) return writeBoolean(false);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            tag.write(new DataOutputStream(bytes));
            writeBoolean(true); writeInt(bytes.size()); return writeBytes(bytes.toByteArray());
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public CompoundTag m_130260_() { // readNbt
        if (!readBoolean()) return null;
        try { return CompoundTag.read(new DataInputStream(new ByteArrayInputStream(readBytes(readInt())))); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
