// Stand-in for NeoForge 21.1's ModConfigs (not the loader): the configs each mod registered.
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModConfigs {
    private static final Map<String, List<ModConfig>> CONFIGS = new LinkedHashMap<>();

    private ModConfigs() {
    }

    public static List<ModConfig> getModConfigs(String modId) {
        return List.copyOf(CONFIGS.getOrDefault(modId, List.of()));
    }

    /** Host: records a config registered by a mod. */
    public static void add(String modId, ModConfig config) {
        CONFIGS.computeIfAbsent(modId, k -> new ArrayList<>()).add(config);
    }
}
