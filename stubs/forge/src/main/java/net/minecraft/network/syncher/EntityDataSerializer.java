// Stand-in for Minecraft 1.20.1's EntityDataSerializer (not the game): the kind of a synched value (copied as is to the client mirror).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    static <T> EntityDataSerializer<T> simple() { return new EntityDataSerializer<>() {}; }
}
