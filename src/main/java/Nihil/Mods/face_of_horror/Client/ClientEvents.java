/*
 * Client-side render hooks for jumpscare content. When a block outline is about to be drawn, the
 * first handler looks up the targeted block and cancels the outline for jumpscare blocks unless
 * the tester's debug mode is on. Each frame at the after-particles stage, the second handler draws
 * every particle in the shared active-particle list using the main camera. The two handlers share
 * no state; the second only reads the list that the particle class owns.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.blocks.JumpscareBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "face_of_horror", value = Dist.CLIENT)
public class ClientEvents {
    @SubscribeEvent
    public static void onRenderHighlight(RenderHighlightEvent.Block evt) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level loaded there is no block to look up, so the outline is left as it
        // is.
        if (level == null) return;

        BlockPos pos = evt.getTarget().getBlockPos();
        BlockState state = level.getBlockState(pos);

        // Hide the highlight box on jumpscare blocks unless debug mode is on
        if (state.getBlock() instanceof JumpscareBlock && !JumpscareTester.isDebugMode()) {
            evt.setCanceled(true);
        }
    }

    /**
     * Draws the active jumpscare particles.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only proceed at the "AFTER_PARTICLES" stage
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        List<JumpscareParticle> particles = JumpscareParticle.getActiveParticles();
        // Checked before the camera and partial tick are fetched, so frames with no active
        // particles return at once.
        if (particles.isEmpty()) {
            return;
        }

        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        // This is the fraction of the current tick that has elapsed, passed on so particle
        // positions can be interpolated between ticks.
        float partialTicks = event.getPartialTick().getGameTimeDeltaPartialTick(true);

        // Use a copy to safely iterate while particles may be removed during tick
        for (JumpscareParticle particle : new ArrayList<>(particles)) {
            particle.render(null, camera, partialTicks);
        }
    }
}
