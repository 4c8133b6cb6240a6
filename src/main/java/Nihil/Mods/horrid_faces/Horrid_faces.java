/*
 * Entry point that hooks the mod's content into Forge when it is built. The constructor sets up
 * networking, attaches the deferred registers for blocks, tile entities, entities, sounds, mob
 * effects and particles to the mod event bus, and registers the server and client config specs. It
 * also subscribes to common setup, which defers JumpscareTester initialization to queued work. A
 * client-only nested subscriber registers a factory that builds an HFConfigScreen whenever a
 * config screen is requested.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Config.screen.HFConfigScreen;
import Nihil.Mods.horrid_faces.Effects.ParalysisEffect;
import Nihil.Mods.horrid_faces.Events.JumpscareTester;
import Nihil.Mods.horrid_faces.Network.HFNetwork;
import Nihil.Mods.horrid_faces.Registry.ModBlocks;
import Nihil.Mods.horrid_faces.Registry.ModEntities;
import Nihil.Mods.horrid_faces.Registry.ModTileEntities;
import Nihil.Mods.horrid_faces.Registry.ParticleRegistry;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("horrid_faces")
public class Horrid_faces {

    /**
     * Holds the mob effect entries, which only become live after MOB_EFFECTS.register(bus) in the
     * constructor.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "horrid_faces");

    /**
     * Calling get() on PARALYSIS before mob effect registration has run would fail.
     */
    public static final RegistryObject<MobEffect> PARALYSIS =
            MOB_EFFECTS.register("paralysis", ParalysisEffect::new);

    public Horrid_faces() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Networking is set up before any register is attached and is not given the bus.
        HFNetwork.register();

        // Register deferred registers
        ModBlocks.BLOCKS.register(bus);
        ModTileEntities.TILE_ENTITIES.register(bus);
        ModEntities.ENTITIES.register(bus);
        SoundRegistry.SOUND_EVENTS.register(bus); // Register sounds
        MOB_EFFECTS.register(bus); // Register Mob Effects
        // Particles are attached through a helper method that takes the bus, unlike the other
        // registers, which are fields.
        ParticleRegistry.register(bus);

        // Register configuration specs
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, JumpscareConfig.SERVER_SPEC);
        // Server values belong to each world and are synced to clients, while client values stay
        // local.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, JumpscareConfig.ClientConfig.CLIENT_SPEC);

        // Event listeners
        bus.addListener(this::setup);
        // setup is wired to the mod bus above, while this call subscribes the instance to the game
        // event bus.
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Handles common setup, which fires on both client and server.
     */
    private void setup(final FMLCommonSetupEvent event) {
        // Run on the main thread after registries are ready
        event.enqueueWork(JumpscareTester::init);
    }

    @Mod.EventBusSubscriber(modid = "horrid_faces", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        /**
         * The factory ignores both the Minecraft instance and the parent screen, so every request
         * builds a new HFConfigScreen that is not linked to the screen it came from.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Client-side for config screen
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(
                            (minecraft, screen) -> new HFConfigScreen()
                    )
            );
        }
    }

}
