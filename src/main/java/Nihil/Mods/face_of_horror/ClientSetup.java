/*
 * Client-only wiring on the mod event bus. Client setup registers renderers for the two entity
 * types and the jumpscare block entity, and a nested subscriber registers the special particle
 * factory. openConfigScreen builds the configuration screen from a server message. It hands its
 * work to the client main thread, copies a non-empty server snapshot into ClientConfigState, picks
 * the starting tab and edit permission, and then shows the screen.
 */
package Nihil.Mods.face_of_horror;

import Nihil.Mods.face_of_horror.Client.ClientConfigState;
import Nihil.Mods.face_of_horror.Client.FaceEntityRenderer;
import Nihil.Mods.face_of_horror.Client.JumpscareBlockEntityRenderer;
import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;
import Nihil.Mods.face_of_horror.Client.SpiritOfTheHarvestMoonRenderer;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registrations to the main thread after the parallel setup phase,
        // rather than running them inside the event handler.
        event.enqueueWork(() -> {
            // Entities
            EntityRenderers.register(ModEntities.JUMPSCARE.get(), FaceEntityRenderer::new);
            EntityRenderers.register(ModEntities.HARVEST_MOON_SPIRIT.get(), SpiritOfTheHarvestMoonRenderer::new);

            // Block entity
            BlockEntityRenderers.register(
                    ModTileEntities.CORNER_JUMPSCARE_TILE.get(),
                    JumpscareBlockEntityRenderer::new
            );

        });
    }
    @EventBusSubscriber(modid = "face_of_horror", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public final class ClientParticles {

        @SubscribeEvent
        public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
            // registerSpecial takes the factory instance directly rather than a provider built
            // from a sprite set.
            event.registerSpecial(ParticleRegistry.JUMPSCARE_PARTICLE.get(), new JumpscareParticle.Factory());
        }
    }


    /**
     * May be called off the client thread; tell schedules the screen work onto it. serverSnapshot
     * may be null or empty, in which case ClientConfigState keeps its previous values but the
     * screen still opens.
     */
    public static void openConfigScreen(OpenConfigScreenS2C.Tab tab, boolean canEditServer, CompoundTag serverSnapshot) {
        Minecraft mc = Minecraft.getInstance();
        mc.tell(() -> {
            HFConfigScreen screen = new HFConfigScreen();

            // Apply snapshot to client state if present
            if (serverSnapshot != null && !serverSnapshot.isEmpty()) {
                // Missing keys read as 0 or false. These key names must match the ones the server
                // writes into the snapshot.
                int defaultMin = serverSnapshot.getInt("defaultMin");
                int fullMoonMin = serverSnapshot.getInt("fullMoonMin");
                int variationSec = serverSnapshot.getInt("variationSec");
                int effectTicks = serverSnapshot.getInt("effectTicks");
                boolean increase = serverSnapshot.getBoolean("increaseWithDays");
                boolean paralysis = serverSnapshot.getBoolean("applyParalysis");
                boolean event = serverSnapshot.getBoolean("allowEvent");
                boolean sounds = serverSnapshot.getBoolean("playSounds");
                // canEditServer reaches ClientConfigState only along with a snapshot; the screen
                // itself always receives it a few lines below.
                ClientConfigState.setServerSnapshot(defaultMin, fullMoonMin, variationSec, increase, effectTicks, paralysis, event, sounds, canEditServer);
            }

            // Apply tab
            HFConfigScreen.Tab target = (tab == OpenConfigScreenS2C.Tab.SERVER) ? HFConfigScreen.Tab.SERVER : HFConfigScreen.Tab.CLIENT;

            // Any tab other than SERVER, including null, opens on CLIENT.
            screen.setInitialTab(target);

            // Tell the screen whether the server settings may be edited
            screen.setServerEditability(canEditServer);

            mc.setScreen(screen);
        });
    }


}
