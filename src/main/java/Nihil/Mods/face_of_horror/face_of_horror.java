/*
 * Mod entry point. The constructor attaches each deferred registry (blocks, entities, block
 * entities, sounds, particles, effects) to the mod bus, registers the common and client config
 * specs, and initializes networking. Common setup later runs the jumpscare tester's init on the
 * main thread. The nested client subscriber registers a factory so the mod list's config button
 * opens the configuration screen.
 */
package Nihil.Mods.face_of_horror;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(face_of_horror.MODID)
public class face_of_horror {
    public static final String MODID = "face_of_horror";

    public face_of_horror(IEventBus modBus, ModContainer modContainer) {
        // Deferred registers must be attached in the constructor, before the registration events
        // fire on the mod bus.
        ModBlocks.BLOCKS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModTileEntities.TILE_ENTITIES.register(modBus);
        SoundRegistry.SOUND_EVENTS.register(modBus);
        ParticleRegistry.PARTICLES.register(modBus);
        ModEffects.register(modBus);

        modBus.addListener(this::onCommonSetup);
        // The server settings spec is registered with the COMMON type, so it is loaded on both
        // client and server.
        modContainer.registerConfig(ModConfig.Type.COMMON, JumpscareConfig.SERVER_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, JumpscareConfig.ClientConfig.CLIENT_SPEC);
        HFNetwork.init();
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // enqueueWork runs this on the main thread after the parallel common-setup phase.
            JumpscareTester.init();
        });
    }

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The factory ignores both of its arguments and builds a new screen each time it is
            // asked.
            ModLoadingContext.get().registerExtensionPoint(
                    IConfigScreenFactory.class,
                    () -> (mc, screen) -> new HFConfigScreen()
            );
        }
    }
}
