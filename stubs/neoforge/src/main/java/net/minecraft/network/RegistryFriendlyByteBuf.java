// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf (not the game): a byte buffer that also carries the registry access.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

/**
 * Takes no wrapped buffer, unlike Minecraft's constructor, which also takes a ByteBuf.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }

    public RegistryAccess registryAccess() { return registryAccess; }
}
