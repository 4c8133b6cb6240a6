// Stand-in for NeoForge 21.1's ModLoadingContext (not the loader): the mod whose code is running.
package net.neoforged.fml;

import java.util.function.Supplier;

public final class ModLoadingContext {
    /**
     * One shared instance here; the game keeps one per thread.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        active.registerExtensionPoint(point, extension);
    }

    /** Host: the launcher sets the mod it is loading. */
    public void setActiveContainer(ModContainer container) {
        active = container;
    }
}
