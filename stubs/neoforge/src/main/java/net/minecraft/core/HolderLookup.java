// Stand-in for Minecraft 1.21.1's HolderLookup (not the game): the registry access handed to (de)serialisers.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
