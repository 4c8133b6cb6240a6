/*
 * Picks a jumpscare texture for an entity, block or particle by reducing a seed modulo the size of
 * a cached pool. The pool holds the discovered textures that the client config leaves enabled. It
 * is built lazily under the class lock and reused until invalidate() clears the valid flag, so the
 * next pick rebuilds it. Off the physical client the pool is empty, so every pick returns the
 * default texture.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class JumpscareTexturePicker {
    private JumpscareTexturePicker() {}

    private static final Logger LOG = LogManager.getLogger("face_of_horror/JumpscareTexturePicker");
    private static final ResourceLocation DEFAULT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "textures/entity/jumpscare/face1.png");

    /**
     * Immutable snapshot served while poolValid is true; invalidate() leaves it in place until the
     * next rebuild replaces it.
     */
    private static volatile List<ResourceLocation> enabledPool = List.of();
    private static volatile boolean poolValid = false;

    /**
     * Unsynchronized and cheap: it only drops the flag, and the rebuild cost falls on the next
     * forEntity, forBlock or forParticle call.
     */
    public static void invalidate() {
        LOG.info("JumpscareTexturePicker invalidated. The pool of enabled textures will be rebuilt on next use.");
        poolValid = false;
    }

    // ====== GETTER: Безпечне лінива ініціалізація ======
    private static synchronized List<ResourceLocation> getEnabledPool() {
        if (poolValid) {
            return enabledPool;
        }

        // Логіка генерації запускається лише на фізичному клієнті.
        // На сервері метод оголошено, просто повертаючи порожній результат.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            // Not cached, so each server-side call repeats this check; pickFromPool turns the
            // empty list into DEFAULT_TEXTURE.
            return List.of();
        }

        LOG.info("Rebuilding the enabled texture pool...");
        List<ResourceLocation> allDiscovered = JumpscareTextures.getVariants();

        // The fallback is returned without setting poolValid, so the next call rebuilds again once
        // textures have been discovered.
        if (allDiscovered.isEmpty()) {
            LOG.warn("Master texture list is empty. Returning temporary default list.");
            return List.of(DEFAULT_TEXTURE);
        }

        UnmodifiableConfig savedConfig = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        Map<String, Boolean> enabledMap = new LinkedHashMap<>();
        // Entries whose value is not a Boolean are dropped here, so the filter below treats them
        // as absent and therefore enabled.
        savedConfig.valueMap().forEach((key, value) -> {
            if (value instanceof Boolean b) {
                enabledMap.put(key, b);
            }
        });

        List<ResourceLocation> filteredList = new ArrayList<>();
        for (ResourceLocation rl : allDiscovered) {
            // Keys are the full location string, such as
            // "face_of_horror:textures/entity/jumpscare/face1.png". A texture with no config entry
            // defaults to enabled.
            if (enabledMap.getOrDefault(rl.toString(), true)) {
                filteredList.add(rl);
            }
        }

        // Disabling everything would leave nothing to pick, so the full discovered list is used
        // instead.
        if (filteredList.isEmpty()) {
            LOG.warn("No textures were enabled. Falling back to all discovered textures.");
            filteredList.addAll(allDiscovered);
        }

        // The pool is published before the flag is set, so a valid flag never points at a stale
        // list.
        enabledPool = List.copyOf(filteredList);
        poolValid = true;

        LOG.info("Enabled texture pool rebuilt with {} textures.", enabledPool.size());
        return enabledPool;
    }


    // ====== API: Безпечно викликати методи з будь-якої сторони ======

    public static ResourceLocation forEntity(UUID uuid) {
        List<ResourceLocation> pool = getEnabledPool();
        // XOR folds the 128-bit UUID into one long, so the same entity maps to the same texture
        // while the pool is unchanged.
        long seed = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        return pickFromPool(pool, seed);
    }

    public static ResourceLocation forBlock(BlockPos pos) {
        List<ResourceLocation> pool = getEnabledPool();
        // asLong packs the coordinates, so a given block keeps its texture until the pool is
        // rebuilt.
        return pickFromPool(pool, pos.asLong());
    }

    public static ResourceLocation forParticle(long seed) {
        List<ResourceLocation> pool = getEnabledPool();
        return pickFromPool(pool, seed);
    }

    private static ResourceLocation pickFromPool(List<ResourceLocation> pool, long seed) {
        if (pool == null || pool.isEmpty()) return DEFAULT_TEXTURE;
        // floorMod keeps the index in [0, size) for negative seeds: seed -7 with 3 textures gives
        // index 2, where % would give -1.
        int idx = Math.floorMod(seed, pool.size());
        ResourceLocation chosen = pool.get(idx);
        return (chosen != null) ? chosen : DEFAULT_TEXTURE;
    }
}
