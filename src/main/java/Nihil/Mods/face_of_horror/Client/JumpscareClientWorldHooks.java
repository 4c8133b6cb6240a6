package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Drops cached per-block texture picks whenever the client leaves a world, so a new world starts
 * without stale choices.
 */
@EventBusSubscriber(modid = "face_of_horror", value = Dist.CLIENT)
public final class JumpscareClientWorldHooks {
    private JumpscareClientWorldHooks() {}
    @SubscribeEvent
    public static void onClientLevelUnload(LevelEvent.Unload event) {
        // Called when leaving a world or switching levels
        JumpscareTexturePicker.invalidate();
        // The particle engine drops its particles without remove(), so the list is cleared here.
        if (event.getLevel().isClientSide()) JumpscareParticle.getActiveParticles().clear();
    }

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Extra safety: invalidate on logout
        JumpscareTexturePicker.invalidate();
    }

}
