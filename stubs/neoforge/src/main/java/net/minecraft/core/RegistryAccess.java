// Stand-in for Minecraft 1.21.1's RegistryAccess (not the game): access to the (here: built-in, static) registries.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {};
}
