package Nihil.Mods.horrid_faces.Client;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Utils.JumpscareTextures;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Accessor for jumpscare textures.
 * <p>
 * The enabled texture pool is built from {@link JumpscareTextures} and client-side settings on
 * first use after the cache is invalidated.
 */
public final class JumpscareTexturePicker {

    private JumpscareTexturePicker() {}

    private static final Logger LOG = LogManager.getLogger("HorridFaces/JumpscareTexturePicker");

    private static final ResourceLocation DEFAULT_TEXTURE =
            new ResourceLocation("horrid_faces", "textures/entity/jumpscare/face1.png");

    /**
     * Replaced as a whole, never mutated; volatile so readers see the latest list.
     */
    private static volatile List<ResourceLocation> enabledPool = List.of();
    private static volatile boolean poolValid = false;

    /**
     * Invalidates the cached pool. The next call to any getter will force a rebuild.
     */
    public static void invalidate() {
        LOG.info("JumpscareTexturePicker invalidated. The pool of enabled textures will be rebuilt on next use.");
        // Does not clear enabledPool; the old list is simply rebuilt over on next use.
        poolValid = false;
    }

    /**
     * Builds and caches the list of enabled textures from the config,
     * falling back to defaults where needed.
     */
    private static synchronized List<ResourceLocation> getEnabledPool() {
        if (poolValid) {
            return enabledPool;
        }

        // Off the client this always returns an empty list, which pickFromPool maps to the default
        // texture.
        if (FMLEnvironment.dist != Dist.CLIENT) return List.of();
        LOG.info("Rebuilding the enabled texture pool...");

        // 1. Get the complete master list of all textures discovered on this client.
        final List<ResourceLocation> allDiscovered = JumpscareTextures.getVariants();

        // 2. Safeguard: If the master list is empty, return the default texture without caching.
        if (allDiscovered.isEmpty()) {
            LOG.warn("Master texture list is empty. Returning temporary default list.");
            // Not cached, so every call retries the rebuild until textures are discovered.
            return List.of(DEFAULT_TEXTURE);
        }

        // 3. Read the saved preferences from the client config file.
        final UnmodifiableConfig savedConfig = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        final Map<String, Boolean> enabledMap = new LinkedHashMap<>();
        // Non-boolean config values are ignored, leaving those textures at the default of enabled.
        savedConfig.valueMap().forEach((key, value) -> {
            if (value instanceof Boolean) {
                enabledMap.put(key, (Boolean) value);
            }
        });

        // 4. Build the temporary list by checking every discovered texture against the enabledMap.
        List<ResourceLocation> filteredList = new ArrayList<>();
        for (ResourceLocation rl : allDiscovered) {
            // Textures missing from the map default to enabled.
            if (enabledMap.getOrDefault(rl.toString(), true)) {
                filteredList.add(rl);
            }
        }

        // 5. If all textures were disabled, fall back to all discovered textures.
        if (filteredList.isEmpty()) {
            LOG.warn("No textures were enabled. Falling back to all discovered textures.");
            // An all-disabled config never yields an empty pool while textures exist.
            filteredList.addAll(allDiscovered);
        }

        // 6. Cache the result.
        enabledPool = List.copyOf(filteredList); // Caches an unmodifiable list
        poolValid = true;
        LOG.info("Enabled texture pool rebuilt with {} textures.", enabledPool.size());
        return enabledPool;
    }

    /**
     * Gets a stable jumpscare texture for a given UUID (e.g., for mobs).
     * It consistently picks the same texture for the same UUID as long as the enabled pool doesn't change.
     */
    public static ResourceLocation forEntity(UUID uuid) {
        List<ResourceLocation> pool = getEnabledPool();
        // XOR folds both halves, so UUIDs that differ in either half usually get different seeds.
        long seed = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        return pickFromPool(pool, seed);
    }

    /**
     * Gets a stable jumpscare texture for a given block position.
     */
    public static ResourceLocation forBlock(BlockPos pos) {
        List<ResourceLocation> pool = getEnabledPool();
        return pickFromPool(pool, pos.m_121878_());
    }

    /**
     * Gets a stable jumpscare texture for a given seed (e.g., for particles).
     */
    public static ResourceLocation forParticle(long seed) {
        List<ResourceLocation> pool = getEnabledPool();
        return pickFromPool(pool, seed);
    }

    /**
     * Picks a texture from a finalized pool using a seed for a stable "random" choice.
     */
    private static ResourceLocation pickFromPool(List<ResourceLocation> pool, long seed) {
        if (pool == null || pool.isEmpty()) {
            return DEFAULT_TEXTURE;
        }
        int size = pool.size();
        // floorMod keeps the index in [0, size) for negative seeds. Example: seed -3 with size 2
        // gives 1.
        int idx = Math.floorMod(seed, size);

        ResourceLocation chosen = pool.get(idx);
        return chosen != null ? chosen : DEFAULT_TEXTURE;
    }

}
