package Nihil.Mods.horrid_faces.Client;

import Nihil.Mods.horrid_faces.Utils.JumpscareTextures;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Hooks into Minecraft's resource reload system to discover jumpscare textures from
 * both resource packs and an external "faces" folder in the game directory.
 *
 * <p>This class uses a two-phase {@code SimplePreparableReloadListener}:
 * <ol>
 *   <li><b>prepare()</b> runs on a background worker thread, scanning all textures
 *       from resource packs and all '.png' files from the external folder.</li>
 *   <li><b>apply()</b> runs on the main render thread. It loads any external
 *       textures into memory and populates the client's texture cache.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "horrid_faces", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class JumpscareClientReload {

    private static final Logger LOG = LogManager.getLogger("HorridFaces/ReloadListener");
    private static final String RP_BASE_DIR = "textures/entity/jumpscare";
    // External files get resource locations under the mod's namespace.
    private static final String EXTERNAL_NS = "horrid_faces";
    private static final String EXTERNAL_PATH_PREFIX = "external/";

    // Holds the result of the background thread's file scanning.
    private record PrepareResult(
            Set<ResourceLocation> internalTextures,
            List<ExternalTextureData> externalTextures
    ) {}

    // Holds info about a discoverable external texture file.
    private record ExternalTextureData(ResourceLocation resourceLocation, File file) {}

    private JumpscareClientReload() {}

    @SubscribeEvent
    public static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new SimplePreparableReloadListener<PrepareResult>() {

            @Override
            protected PrepareResult m_5944_(ResourceManager resourceManager, ProfilerFiller profiler) {
                LOG.info("Starting texture discovery (Worker Thread)...");
                Set<ResourceLocation> internal = new HashSet<>();
                List<ExternalTextureData> external = new ArrayList<>();

                // 1. Scan internal resource packs (safe to do on a worker thread)
                try {
                    // Only paths ending in .png under the base directory are collected. On failure
                    // the set stays partial or empty and discovery continues.
                    internal.addAll(resourceManager.m_214159_(RP_BASE_DIR, rl -> rl.m_135815_().endsWith(".png")).keySet());
                } catch (Exception e) {
                    LOG.error("Failed to scan resource packs for textures.", e);
                }
                LOG.info("Discovered {} textures from resource packs.", internal.size());

                // 2. Scan external 'faces' folder (safe to do on a worker thread)
                File facesFolder = FMLPaths.GAMEDIR.get().resolve("faces").toFile();
                if (facesFolder.exists() && facesFolder.isDirectory()) {
                    // The extension match ignores case, so ".PNG" files are picked up too.
                    File[] files = facesFolder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".png"));
                    if (files != null) {
                        for (File file : files) {
                            String sanitizedFileName = JumpscareTextures.sanitizeName(file.getName());
                            // Two files that sanitize to the same name get the same location; the
                            // set in apply keeps it only once.
                            ResourceLocation rl = new ResourceLocation(EXTERNAL_NS, EXTERNAL_PATH_PREFIX + sanitizedFileName);
                            external.add(new ExternalTextureData(rl, file));
                        }
                    }
                    // Logs candidates, not successes; decoding happens later and may still fail.
                    LOG.info("Discovered {} potential external textures.", files == null ? 0 : files.length);
                } else {
                    // Creates the folder so it exists on a later reload. No external textures are
                    // found on this pass.
                    facesFolder.mkdirs(); // Create the folder if it doesn't exist
                }

                return new PrepareResult(internal, external);
            }

            @Override
            protected void m_5787_(PrepareResult result, ResourceManager resourceManager, ProfilerFiller profiler) {
                LOG.info("Applying discovered textures (Render Thread)...");
                // Cleared before loading, so textures from an earlier reload never survive into
                // the new index.
                JumpscareTextures.invalidateAndClear(); // Clear all previous state

                Set<ResourceLocation> successfullyLoaded = new HashSet<>();
                successfullyLoaded.addAll(result.internalTextures());

                // Load the external textures into memory and register them with the texture manager
                for (ExternalTextureData data : result.externalTextures()) {
                    try (FileInputStream fis = new FileInputStream(data.file())) {
                        // Decoding and registration must happen on the render thread, so they live
                        // in apply, not prepare.
                        NativeImage image = NativeImage.m_85058_(fis);
                        DynamicTexture dynamicTexture = new DynamicTexture(image);
                        Minecraft.m_91087_().m_91097_().m_118495_(data.resourceLocation(), dynamicTexture);
                        JumpscareTextures.addDynamicTexture(dynamicTexture, data.resourceLocation());
                        successfullyLoaded.add(data.resourceLocation());
                    } catch (IOException e) {
                        // A failing file is skipped and left out of the index; the other files
                        // still load.
                        LOG.error("Failed to load external texture: {}", data.file().getPath(), e);
                    }
                }

                // Publish the final list to the cache
                JumpscareTextures.setIndexedVariants(new ArrayList<>(successfullyLoaded));
                LOG.info("Total of {} textures are now indexed and available.", successfullyLoaded.size());

                // Force the enabled texture pool to be rebuilt.
                JumpscareTexturePicker.invalidate();
                LOG.info("Client config state cache has been synchronized with the loaded config file.");
            }
        });
    }
}
