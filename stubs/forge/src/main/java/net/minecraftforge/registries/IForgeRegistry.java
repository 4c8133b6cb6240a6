// Stand-in for Forge 47's IForgeRegistry (not the loader): names one of the game's registries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface IForgeRegistry<V> {
    /**
     * Only the key is kept; the lookup and register methods of Forge's interface are absent.
     */
    ResourceKey<Registry<V>> getRegistryKey();
}
