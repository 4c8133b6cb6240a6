package Nihil.Mods.face_of_horror.Utils;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Persists the server values (registered as the COMMON ModConfig) to disk immediately.
 */
public final class ConfigPersistence {
    private static final Logger LOG = LogManager.getLogger("face_of_horror/ConfigPersistence");
    private static final String MODID = "face_of_horror";

    private ConfigPersistence() {}

    /** Try to save the SERVER config if it's loaded; logs a concise summary. */
    public static void trySaveServerConfigNow() {
        // Every failure is caught and logged, so callers never see an exception from this save.
        try {
            List<ModConfig> configs = ModConfigs.getModConfigs(MODID);
            // Returns early when the mod has no configs registered yet, such as before config
            // registration.
            if (configs == null || configs.isEmpty()) {
                LOG.warn("[FOH-DEBUG] No hay ModConfigs registrados para '{}'.", MODID);
                return;
            }
            for (ModConfig cfg : configs) {
                // The server spec is registered as COMMON; only that config is saved, then the
                // method returns.
                if (cfg.getType() != ModConfig.Type.COMMON) continue;
                Path path = cfg.getFullPath(); // may be null
                // Nothing can be saved before the config is loaded.
                if (cfg.getLoadedConfig() != null) {
                    if (path != null) {
                        LOG.info("[FOH-DEBUG] Guardando SERVER config en {}", path);
                    } else {
                        LOG.info("[FOH-DEBUG] Guardando SERVER config (sin ruta disponible aún).");
                    }
                    cfg.getLoadedConfig().save();
                } else {
                    LOG.warn("[FOH-DEBUG] SERVER config no está cargada; no se puede guardar ahora.");
                }
                return;
            }
            // Reached only when configs exist but none of them is of the COMMON type.
            LOG.warn("[FOH-DEBUG] No se encontró SERVER ModConfig para '{}'.", MODID);
        } catch (Throwable t) {
            LOG.warn("[FOH-DEBUG] No se pudo guardar la SERVER config: {}", t.toString());
        }
    }
}
