// Stand-in for Forge 47's ModLoadingContext (not the loader): what a mod registers while it loads goes to the active mod.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.standin.Out;

import java.util.function.Supplier;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    public ModContainer getActiveContainer() { return active; }
    public void setActiveContainer(ModContainer container) { active = container; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, active);
        // The config is only tracked here; Forge also adds it to the active container.
        ConfigTracker.INSTANCE.trackConfig(config);
        Out.line("registered config " + type + " " + config.getFileName());
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        active.registerExtensionPoint(point, extension);
        Out.line("registered extension point " + point.getSimpleName() + " for " + active.getModId());
    }
}
