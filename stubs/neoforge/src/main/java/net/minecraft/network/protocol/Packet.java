// Stand-in for Minecraft 1.21.1's Packet (not the game): a message from one side to the other.
package net.minecraft.network.protocol;

/**
 * Declares no methods, unlike Minecraft's Packet.
 */
public interface Packet<T> {
}
