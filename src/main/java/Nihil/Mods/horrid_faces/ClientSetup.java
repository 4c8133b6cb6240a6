/*
 * Sets up the mod's client-only visuals and the config screen that a server message opens. In
 * client setup, the two entity types and the corner block entity are each paired with a renderer
 * constructor inside enqueued work. A nested subscriber pairs the jumpscare particle type with its
 * factory. openConfigScreen copies the server's values from the tag into ClientConfigState, picks
 * the starting tab and hands a new HFConfigScreen to the client.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Client.ClientConfigState;
import Nihil.Mods.horrid_faces.Client.FaceEntityRenderer;
import Nihil.Mods.horrid_faces.Client.JumpscareBlockEntityRenderer;
import Nihil.Mods.horrid_faces.Client.Particles.JumpscareParticle;
import Nihil.Mods.horrid_faces.Client.SpiritOfTheHarvestMoonRenderer;
import Nihil.Mods.horrid_faces.Config.screen.HFConfigScreen;
import Nihil.Mods.horrid_faces.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.horrid_faces.Registry.ModEntities;
import Nihil.Mods.horrid_faces.Registry.ModTileEntities;
import Nihil.Mods.horrid_faces.Registry.ParticleRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Subscribed on the mod bus for the client distribution only.
 */
@Mod.EventBusSubscriber(modid = "horrid_faces", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent evt) {
        // The pairings run inside enqueueWork rather than directly in the handler, and each get()
        // needs its deferred register filled by this point.
        evt.enqueueWork(() -> {
            EntityRenderers.m_174036_(
                    ModEntities.JUMPSCARE.get(),
                    FaceEntityRenderer::new
            );
        
            EntityRenderers.m_174036_(
                ModEntities.HARVEST_MOON_SPIRIT.get(),
                SpiritOfTheHarvestMoonRenderer::new
            );

            BlockEntityRenderers.m_173590_(
                ModTileEntities.CORNER_JUMPSCARE_TILE.get(),
                JumpscareBlockEntityRenderer::new
            );
        });
    }

    /**
     * Particle providers have their own registration event, so they need a subscriber of their
     * own; registerSpecial takes a ready factory instance.
     */
    @Mod.EventBusSubscriber(modid = "horrid_faces", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientParticleRegistration {

        @SubscribeEvent
        public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
            event.registerSpecial(
                ParticleRegistry.JUMPSCARE_PARTICLE.get(),
                new JumpscareParticle.Factory()
            );
        }
    }

    // Open config screen from packet
    public static void openConfigScreen(OpenConfigScreenS2C.Tab tab, boolean canEditServer, CompoundTag serverSnapshot) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(() -> {
            // Each call builds a fresh screen, so nothing carries over from an earlier opening
            // except what ClientConfigState holds.
            HFConfigScreen screen = new HFConfigScreen();
            // When the snapshot is null or fails the check, ClientConfigState keeps what it held
            // before, but canEditServer is still applied to the screen below.
            if (serverSnapshot != null && !serverSnapshot.m_128456_()) {
                // Use snapshot values from server
                int defaultMin = serverSnapshot.m_128451_("defaultMin");
                int fullMoonMin = serverSnapshot.m_128451_("fullMoonMin");
                int variationSec = serverSnapshot.m_128451_("variationSec");
                int effectTicks = serverSnapshot.m_128451_("effectTicks");
                boolean increase = serverSnapshot.m_128471_("increaseWithDays");
                boolean paralysis = serverSnapshot.m_128471_("applyParalysis");
                boolean event = serverSnapshot.m_128471_("allowEvent");
                boolean sounds = serverSnapshot.m_128471_("playSounds");
                // The argument order differs from the read order: increase comes before
                // effectTicks, matching the setter's parameter list.
                ClientConfigState.setServerSnapshot(defaultMin, fullMoonMin, variationSec, increase, effectTicks, paralysis, event, sounds, canEditServer);
            }

            // Only SERVER maps to the server tab, and any other value opens the client tab.
            HFConfigScreen.Tab target = tab == OpenConfigScreenS2C.Tab.SERVER ? HFConfigScreen.Tab.SERVER : HFConfigScreen.Tab.CLIENT;
            screen.setInitialTab(target);
            // Editability is set whether or not a snapshot was copied.
            screen.setServerEditability(canEditServer);
            mc.m_91152_(screen);
        });
    }

}
