package Nihil.Mods.horrid_faces.Client;

import Nihil.Mods.horrid_faces.Events.JumpscareTester;
import Nihil.Mods.horrid_faces.blocks.JumpscareBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientEvents {

    @SubscribeEvent
    public static void onRenderHighlight(RenderHighlightEvent.Block evt) {
        // Get the position where the player is looking
        BlockPos pos = evt.getTarget().m_82425_();
        // Reads the client level's block at the targeted position, so the check reflects what this
        // client sees.
        BlockState state = Minecraft.m_91087_().f_91073_.m_8055_(pos);

        // Check if the target block is a JumpscareBlock
        if (state.m_60734_() instanceof JumpscareBlock) {
            // Outside debug mode, cancel and hide the outline.
            if (!JumpscareTester.isDebugMode()) {
                // Cancelling removes the selection outline, so the block gives no visual hint that
                // it is there.
                evt.setCanceled(true);
            }
        }
    }
}
