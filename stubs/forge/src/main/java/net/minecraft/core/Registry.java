// Stand-in for Minecraft 1.20.1's Registry (not the game): ids to values and back, filled by the loader's registry phase.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value); byValue.put(value, id);
    }
    public ResourceLocation m_7981_(T value) { return byValue.get(value); } // getKey
    /**
     * An unknown id gives null even for blocks and items; the game's defaulted registries there
     * return air.
     */
    public T m_7745_(ResourceLocation id) { return byId.get(id); } // get
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return byId.keySet(); }
    @Override public java.util.Iterator<T> iterator() { return byId.values().iterator(); }
}
