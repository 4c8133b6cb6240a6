package Nihil.Mods.face_of_horror.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Caches jumpscare texture variants and tracks external textures. Use the
 * addDynamicTexture() method to track allocations associated with a ResourceLocation.
 */
public final class JumpscareTextures {
    private static final Logger LOG = LogManager.getLogger("face_of_horror/JumpscareTextures");
    /**
     * Volatile so that reads from any thread see the latest list swapped in by the synchronized
     * writers.
     */
    private static volatile List<ResourceLocation> cachedVariants = List.of();
    private static volatile boolean isIndexed = false;

    // Lists to track allocations and release them on the client/render thread
    private static final List<DynamicTexture> EXTERNAL_ALLOCATIONS = new ArrayList<>();
    private static final List<ResourceLocation> EXTERNAL_RESOURCE_LOCATIONS = new ArrayList<>();

    private JumpscareTextures() {}

    /** Returns the cached list of variants. Assumed to be called after initial load. */
    public static List<ResourceLocation> getVariants() {
        // The server side has no textures, so it always gets an empty list.
        if (FMLEnvironment.dist != Dist.CLIENT) return List.of();
        if (!isIndexed) {
            LOG.warn("getVariants() was called before the initial resource reload has completed. The list may be empty.");
        }
        return cachedVariants;
    }

    /** Clears the cached variants AND releases all registered external textures safely. */
    public static synchronized void invalidateAndClear() {
        if (FMLEnvironment.dist == Dist.CLIENT) {

            // Only release if there are external textures to free
            if (!EXTERNAL_ALLOCATIONS.isEmpty()) {
                // GL resources may only be freed on the render thread; apply calls this there, so
                // the release and the cache reset run now, before the new textures are indexed.
                LOG.info("[FOH-DEBUG] Releasing {} external texture allocations.", EXTERNAL_ALLOCATIONS.size());
                TextureManager textureManager = Minecraft.getInstance().getTextureManager();

                // 1. FREE GL MEMORY (Closing/releasing the DynamicTexture objects)
                for (DynamicTexture tex : EXTERNAL_ALLOCATIONS) {
                    try { tex.close(); } catch (Exception ignored) {}
                }
                // Releasing each location removes it from the texture manager so it no longer
                // refers to the closed texture.
                for (ResourceLocation rl : EXTERNAL_RESOURCE_LOCATIONS) {
                    try { textureManager.release(rl); } catch (Exception ignored) {}
                }

                // 2. CLEAN LISTS
                EXTERNAL_ALLOCATIONS.clear();
                EXTERNAL_RESOURCE_LOCATIONS.clear();

                cachedVariants = List.of();
                isIndexed = false;
                return;
            }
        }

        // Standard path (only for cache clear and server logic, doesn't touch GL)
        cachedVariants = List.of();
        isIndexed = false;
    }

    /** Tracks a new DynamicTexture and its ResourceLocation for later release. */
    public static synchronized void addDynamicTexture(DynamicTexture texture, ResourceLocation rl) {
        EXTERNAL_ALLOCATIONS.add(texture);
        EXTERNAL_RESOURCE_LOCATIONS.add(rl);
    }

    /** Updates the cache with discovered resource locations. */
    public static synchronized void setIndexedVariants(List<ResourceLocation> allVariants) {
        // Stores an immutable copy, so later changes to the caller's list do not affect the cache.
        cachedVariants = List.copyOf(allVariants);
        isIndexed = true;
    }

    /**
     * Null gives an empty string; anything outside lowercase letters, digits, slash, dot,
     * underscore or hyphen becomes an underscore, e.g. "My Face!.png" gives "my_face_.png".
     */
    public static String sanitizeName(String in) {
        if (in == null) return "";
        return in.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }
}
