// Stand-in for Minecraft 1.21.1's SimplePreparableReloadListener (not the game): prepare on a worker, apply on the main thread.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);

    @Override
    public final void reloadWith(ResourceManager resourceManager) {
        T prepared;
        try {
            // Blocks until prepare ends; Minecraft's reload does not block.
            prepared = CompletableFuture.supplyAsync(() -> prepare(resourceManager, ProfilerFiller.INACTIVE)).join();
        } catch (CompletionException e) {
            throw e.getCause() instanceof RuntimeException r ? r : e;
        }
        apply(prepared, resourceManager, ProfilerFiller.INACTIVE);
    }
}
