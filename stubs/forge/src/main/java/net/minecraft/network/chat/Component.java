// Stand-in for Minecraft 1.20.1's Component (not the game): chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); } // literal
    String getString();
    MutableComponent m_6881_(); // copy
}
