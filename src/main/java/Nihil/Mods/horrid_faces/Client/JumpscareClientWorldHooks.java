/*
 * Marks the client texture picker's cached pool of enabled textures invalid when a level unloads
 * or the player logs out, so the next texture lookup rebuilds it from the textures and settings
 * current at that time.
 */
package Nihil.Mods.horrid_faces.Client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Minimal cleanup hooks for client lifecycle transitions.
 * Keeps client-side picker cache from carrying over across sessions/worlds.
 */
@Mod.EventBusSubscriber(modid = "horrid_faces", value = Dist.CLIENT)
public final class JumpscareClientWorldHooks {

    private JumpscareClientWorldHooks() {}

    @SubscribeEvent
    public static void onClientLevelUnload(LevelEvent.Unload event) {
        // Only flags the pool as stale; the rebuild happens lazily on the next forEntity, forBlock
        // or forParticle call.
        JumpscareTexturePicker.invalidate();
    }

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        JumpscareTexturePicker.invalidate();
    }
}
