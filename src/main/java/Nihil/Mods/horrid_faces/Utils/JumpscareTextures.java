package Nihil.Mods.horrid_faces.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client-side helper that holds the indexed jumpscare texture variants and keeps references
 * to runtime-created DynamicTexture instances so they can be released later.
 */
public final class JumpscareTextures {

    /**
     * Every member is static. Mutations are synchronized on the class, while reads go through the
     * volatile fields without a lock.
     */
    private static final Logger LOG = LogManager.getLogger("HorridFaces/JumpscareTextures");

    /** Cached indexed texture variants. */
    private static volatile List<ResourceLocation> cachedVariants = List.of();

    /** Flag indicating the indexer has completed at least once. */
    private static volatile boolean isIndexed = false;

    /** Lists of external (dynamic) textures we created at runtime so we can close them deterministically. */
    private static final List<DynamicTexture> EXTERNAL_ALLOCATIONS = new ArrayList<>();
    private static final List<ResourceLocation> EXTERNAL_RESOURCE_LOCATIONS = new ArrayList<>();

    private JumpscareTextures() { /* utility */ }

    /**
     * Client-safe accessor for the indexed variants.
     * Off the client this returns an immutable empty list.
     */
    public static List<ResourceLocation> getVariants() {
        // Never return textures outside the client.
        if (FMLEnvironment.dist != Dist.CLIENT) return List.of();
        // Only a warning: before indexing finishes, callers get the empty list and not null.
        if (!isIndexed) {
            LOG.warn("getVariants() was called before the initial resource reload has completed. The list may be empty.");
        }
        return cachedVariants;
    }

    /**
     * Clears the indexed state. On the client, any external DynamicTextures allocated at runtime
     * are released on the render thread before the state is reset.
     */
    public static synchronized void invalidateAndClear() {
        // Native textures are closed on the render thread; the reload listener's apply calls this
        // there, so the release and state reset run now, before the new textures are indexed.
        if (FMLEnvironment.dist == Dist.CLIENT && !EXTERNAL_ALLOCATIONS.isEmpty()) {
            LOG.info("[HF-DEBUG] Releasing {} external texture allocations.", EXTERNAL_ALLOCATIONS.size());
            TextureManager tm = Minecraft.m_91087_().m_91097_();

            // close and clear native buffers
            for (DynamicTexture tex : EXTERNAL_ALLOCATIONS) {
                // Errors are ignored on purpose so that one failing texture does not stop the
                // rest from being released.
                try { tex.close(); } catch (Exception ignored) {}
            }

            // Remove generated resource locations from the texture manager
            for (ResourceLocation rl : EXTERNAL_RESOURCE_LOCATIONS) {
                // Each location is released from the TextureManager as well, so it stops
                // referring to the closed texture.
                try { tm.m_118513_(rl); } catch (Exception ignored) {}
            }

            EXTERNAL_ALLOCATIONS.clear();
            EXTERNAL_RESOURCE_LOCATIONS.clear();

            // reset state
            cachedVariants = List.of();
            isIndexed = false;
        } else {
            // nothing to release; just invalidate indexed state
            cachedVariants = List.of();
            // Off the client, or when nothing was allocated, the state is cleared immediately on
            // the calling thread.
            isIndexed = false;
        }
    }

    /**
     * Registers a runtime-created DynamicTexture and its location so they can be closed/released later.
     */
    public static synchronized void addDynamicTexture(DynamicTexture texture, ResourceLocation rl) {
        // Both lists are appended together, so the texture at index i always pairs with the
        // location at index i.
        EXTERNAL_ALLOCATIONS.add(texture);
        EXTERNAL_RESOURCE_LOCATIONS.add(rl);
    }

    /**
     * Stores the indexed variants and marks the index as complete.
     */
    public static synchronized void setIndexedVariants(List<ResourceLocation> allVariants) {
        // List.copyOf rejects null elements and a null list, and later changes to the caller's
        // list are not seen here.
        cachedVariants = List.copyOf(allVariants); // make unmodifiable and safe
        isIndexed = true;
    }

    /**
     * Re-indexes the variants through a client resource reload, whose jumpscare reload listener
     * rescans the resource packs and the external "faces" folder.
     */
    public static void loadTextures() {
        // Off the client there is nothing to load; the reload is queued onto the client thread.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(mc::m_91391_);
    }

    /**
     * Convenience sanitizer for resource path names.
     */
    public static String sanitizeName(String in) {
        // A null input gives an empty string instead of throwing.
        if (in == null) return "";
        // Characters outside lowercase letters, digits and / . _ - become underscores. For
        // example, "My Face!.png" becomes "my_face_.png".
        return in.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }
}
