/*
 * Registers a client resource-reload listener that rebuilds the set of jumpscare face textures on
 * each resource reload. The prepare step runs off the main thread. It lists .png resources under
 * the jumpscare texture folder of every loaded pack, and the .png files in a "faces" folder in the
 * game directory, giving each file a location under the external/ prefix. The apply step clears
 * the previously tracked textures and reads each external file into a dynamic texture registered
 * with the texture manager. It then publishes the combined list as the indexed variants and
 * invalidates the picker cache.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class JumpscareClientReload {
    private static final Logger LOG = LogManager.getLogger("face_of_horror/ReloadListener");
    // Resource pack folder scanned for textures:
    //   <resourcepack>/assets/<namespace>/textures/entity/jumpscare/*.png
    private static final String RP_BASE_DIR = "textures/entity/jumpscare";
    private static final String EXTERNAL_NS = "face_of_horror";
    /**
     * A file gets the location face_of_horror:external/ followed by its name after
     * JumpscareTextures.sanitizeName.
     */
    private static final String EXTERNAL_PATH_PREFIX = "external/";

    // Data structures for async preparation
    private record ExternalTextureData(ResourceLocation resourceLocation, File file) {}
    /**
     * Carries prepare's findings to apply; internal locations are kept in a set, so a location
     * listed twice counts once.
     */
    private record PrepareResult(Set<ResourceLocation> internalTextures, List<ExternalTextureData> externalTextures) {}

    private JumpscareClientReload() {}

    @SubscribeEvent
    public static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        // Discovery runs in prepare (worker thread), texture upload in apply (main thread)
        event.registerReloadListener(new SimplePreparableReloadListener<PrepareResult>() {

            @Override
            protected PrepareResult prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
                LOG.info("Starting texture discovery (Worker Thread)...");
                Set<ResourceLocation> internal = new HashSet<>();
                List<ExternalTextureData> external = new ArrayList<>();

                // 1. Scan for internal textures (Safe on worker thread)
                try {
                    // Only the keys (locations) are kept. The suffix test here is case-sensitive,
                    // unlike the lower-cased test used for the external folder.
                    internal.addAll(resourceManager.listResources(RP_BASE_DIR, rl -> rl.getPath().endsWith(".png")).keySet());
                } catch (Exception e) {
                    // A scan failure is logged and leaves the internal set empty, but external
                    // textures are still discovered and loaded.
                    LOG.error("Failed to scan resource packs for textures.", e);
                }
                LOG.info("Discovered {} textures from resource packs.", internal.size());


                // 2. Scan for external textures
                File facesFolder = FMLPaths.GAMEDIR.get().resolve("faces").toFile();
                if (facesFolder.exists() && facesFolder.isDirectory()) {
                    // Lower-casing the name first lets .PNG and .Png match too. listFiles returns
                    // null on an I/O error, which the next check handles.
                    File[] files = facesFolder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".png"));
                    if (files != null) {
                        for (File file : files) {
                            String sanitizedName = JumpscareTextures.sanitizeName(file.getName());
                            // Two files whose sanitized names are equal map to the same location,
                            // so the later one registered in apply replaces the earlier, and the
                            // location appears once in the available set.
                            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(EXTERNAL_NS, EXTERNAL_PATH_PREFIX + sanitizedName);
                            external.add(new ExternalTextureData(rl, file));
                        }
                    }
                    LOG.info("Discovered {} potential external textures.", files == null ? 0 : files.length);
                } else {
                    // When the folder is missing, it is created and no external textures are found
                    // this pass; files placed there are picked up on the next reload.
                    facesFolder.mkdirs(); // Create folder if it doesn't exist
                }

                return new PrepareResult(internal, external);
            }

            @Override
            protected void apply(PrepareResult result, ResourceManager resourceManager, ProfilerFiller profiler) {
                LOG.info("Applying discovered textures (Main/Render Thread)...");

                // --- BEGIN MAIN THREAD OPERATIONS ---

                // 1. Clean up all old textures first
                JumpscareTextures.invalidateAndClear();

                // 2. Collect all textures for the new session
                Set<ResourceLocation> available = new HashSet<>(result.internalTextures());

                // 3. Load and register external textures into GPU memory
                for (ExternalTextureData data : result.externalTextures()) {
                    // try-with-resources closes the stream once the image is read. An IOException
                    // for one file, including an unreadable image, is logged, and that file is
                    // left out of the available list while the loop goes on.
                    try (FileInputStream fis = new FileInputStream(data.file())) {
                        NativeImage img = NativeImage.read(fis);
                        DynamicTexture dyn = new DynamicTexture(img);
                        // Registration happens in apply because it runs on the main thread.
                        Minecraft.getInstance().getTextureManager().register(data.resourceLocation(), dyn);

                        // Add to the manager for tracking and cleanup
                        JumpscareTextures.addDynamicTexture(dyn, data.resourceLocation());
                        available.add(data.resourceLocation());

                    } catch (IOException e) {
                        LOG.error("Failed to load external texture: {}", data.file().getPath(), e);
                    }
                }

                // 4. Update the texture manager with the full list of available textures
                JumpscareTextures.setIndexedVariants(new ArrayList<>(available));
                LOG.info("Total of {} textures are now indexed and available.", available.size());

                // 5. Invalidate the texture picker cache
                JumpscareTexturePicker.invalidate();
            }
        });
    }
}
