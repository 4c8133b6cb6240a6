// Stand-in for NeoForge 21.1's ModConfig (not the loader): one registered config of a mod and its TOML file.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.standin.Out;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;
    private Path fullPath;
    private IConfigSpec.ILoadedConfig loaded;

    public ModConfig(Type type, IConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public Type getType() {
        return type;
    }

    public Path getFullPath() {
        return fullPath;
    }

    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loaded;
    }

    public String getFileName() {
        return fileName;
    }

    /** Host: loads the config from its file in the given folder. */
    public void load(Path configDir) {
        fullPath = configDir.resolve(fileName);
        loaded = spec.load(fullPath);
        Out.line("config " + type + " loaded from " + fullPath);
    }

    public enum Type { COMMON, CLIENT, SERVER }
}
