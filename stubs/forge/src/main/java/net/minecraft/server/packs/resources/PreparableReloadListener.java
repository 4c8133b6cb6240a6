// Stand-in for Minecraft 1.20.1's PreparableReloadListener (not the game): something reloaded with the resources; the stand-in runs its two phases in order on the calling thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    // Host: runs the listener's preparation, then its application, against the manager.
    void reloadNow(ResourceManager manager);
}
