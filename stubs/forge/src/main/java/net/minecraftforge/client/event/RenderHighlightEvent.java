// Stand-in for Forge 47's RenderHighlightEvent (not the loader): the outline of the looked-at block is about to be drawn; cancelable.
package net.minecraftforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHighlightEvent extends Event {
    public static class Block extends RenderHighlightEvent {
        private final BlockHitResult target;

        public Block(BlockHitResult target) { this.target = target; }

        public BlockHitResult getTarget() { return target; }
    }
}
