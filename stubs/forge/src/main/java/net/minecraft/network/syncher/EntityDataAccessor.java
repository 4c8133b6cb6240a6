// Stand-in for Minecraft 1.20.1's EntityDataAccessor (not the game): the id of one synched value of an entity class.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
