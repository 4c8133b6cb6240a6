/*
 * Reloads the external jumpscare textures whenever a client config is reloaded, by listening for
 * reload events on the mod event bus.
 */
package Nihil.Mods.horrid_faces.Config;

import Nihil.Mods.horrid_faces.Utils.JumpscareTextures;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class ConfigHandler {
    @SubscribeEvent
    public static void onReload(ModConfigEvent.Reloading event) {
        // Only the client config type triggers a texture reload, and reloads of other config types
        // are ignored.
        if (event.getConfig().getType() == ModConfig.Type.CLIENT) {
            // Carga texturas externas nuevas
            JumpscareTextures.loadTextures();
        }
    }
}
