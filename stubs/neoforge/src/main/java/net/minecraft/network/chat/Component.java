// Stand-in for Minecraft 1.21.1's Component (not the game): chat text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text); }
}
