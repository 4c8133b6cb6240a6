// Stand-in for Minecraft 1.21.1's EntityDataAccessor (not the game): the id of one synched entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    public int getId() { return id; }
}
