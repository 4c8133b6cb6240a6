package Nihil.Mods.horrid_faces.Utils;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;

import java.util.Optional;
import java.util.Set;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helper that forces the SERVER config to disk. It never throws, and every failure is only
 * logged.
 */
public final class ConfigPersistence {
    private static final Logger LOG = LogManager.getLogger("HorridFaces/ConfigPersistence");
    private static final String MODID = "horrid_faces";

    private ConfigPersistence() {}

    /**
     * Try to flush the SERVER ModConfig to disk immediately using Forge API.
     */
    public static void trySaveServerConfigNow() {
        // First try saving through the spec directly. If that succeeds, the ConfigTracker path
        // below is skipped.
        try {
            JumpscareConfig.SERVER_SPEC.save();
            LOG.info("[HF-DEBUG] Saved SERVER config through ForgeConfigSpec.");
            return;
        } catch (Throwable t) {
            // Throwable is caught so that errors, not just exceptions, also fall through to the
            // fallback path.
            LOG.warn("[HF-DEBUG] ForgeConfigSpec save failed, trying ConfigTracker fallback: {}", t.toString());
        }

        try {
            Optional<? extends ModContainer> opt = ModList.get().getModContainerById(MODID);
            // If the mod container is missing, there is nothing to save, so return quietly.
            if (opt.isEmpty()) return;

            ModContainer container = opt.get();
            Set<ModConfig> set = ConfigTracker.INSTANCE.configSets()
                    .get(ModConfig.Type.SERVER);

            // The map is keyed by config type and holds the SERVER configs of every mod.
            if (set == null) {
                LOG.warn("[HF-DEBUG] No ModConfig set for mod container.");
                return;
            }

            // Only the first SERVER config of this mod is saved; any others are left untouched.
            for (ModConfig cfg : set) {
                if (cfg.getModId().equals(container.getModId())) {
                    LOG.info("[HF-DEBUG] Saving SERVER config through ConfigTracker fallback.");
                    cfg.save();
                    return;
                }
            }

            LOG.warn("[HF-DEBUG] SERVER ModConfig not found for '{}' — skip save.", MODID);
        } catch (Throwable t) {
            LOG.warn("[HF-DEBUG] Could not save SERVER config immediately: {}", t.toString());
        }
    }
}
