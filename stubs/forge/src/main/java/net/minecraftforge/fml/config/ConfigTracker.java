// Stand-in for Forge 47's ConfigTracker (not the loader): every registered config, by type.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.*;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type t : ModConfig.Type.values()) configSets.put(t, new LinkedHashSet<>());
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() { return configSets; }

    public void trackConfig(ModConfig config) { configSets.get(config.getType()).add(config); }

    /** Host: loads every tracked config from the given directory. */
    public void loadConfigs(Path dir) { configSets.values().forEach(s -> s.forEach(c -> c.load(dir))); }

    /** Host: reloads configs whose files changed; returns how many. */
    public int checkFiles() {
        int n = 0;
        for (Set<ModConfig> set : configSets.values()) for (ModConfig c : set) if (c.checkFile()) n++;
        return n;
    }
}
