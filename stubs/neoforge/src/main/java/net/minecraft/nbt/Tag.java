// Stand-in for Minecraft 1.21.1's NBT Tag (not the game): one value of the NBT tree.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    record Value(byte id, Object value) implements Tag {
        @Override public byte getId() { return id; }
        @Override public Tag copy() { return id == TAG_INT_ARRAY ? new Value(id, ((int[]) value).clone()) : this; }
        @Override public String toString() {
            return switch (id) {
                // Only double quotes are escaped; vanilla also escapes backslashes and may switch
                // to single quotes.
                case TAG_STRING -> '"' + value.toString().replace("\"", "\\\"") + '"';
                case TAG_INT_ARRAY -> java.util.Arrays.toString((int[]) value);
                case TAG_BYTE -> value + "b";
                case TAG_LONG -> value + "L";
                case TAG_FLOAT -> value + "f";
                case TAG_DOUBLE -> value + "d";
                case TAG_SHORT -> value + "s";
                default -> value.toString();
            };
        }
    }
}
