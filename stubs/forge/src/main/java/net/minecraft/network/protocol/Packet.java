// Stand-in for Minecraft 1.20.1's Packet (not the game): a message handled by the listener on the other side.
package net.minecraft.network.protocol;

/**
 * No write method here; Minecraft's packets also encode themselves to a buffer.
 */
public interface Packet<T> {
    void m_5797_(T listener); // handle
}
