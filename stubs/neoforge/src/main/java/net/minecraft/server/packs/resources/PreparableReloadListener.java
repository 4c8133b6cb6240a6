// Stand-in for Minecraft 1.21.1's PreparableReloadListener (not the game): something reloaded with the resources.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /**
     * Runs synchronously here; Minecraft's reload returns a future.
     */
    void reloadWith(ResourceManager resourceManager);

    default String getName() { return getClass().getSimpleName(); }
}
