// Stand-in for NeoForge 21.1's RenderHighlightEvent (not the loader): Block is fired before the outline of the looked-at block is drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderHighlightEvent extends Event {
    public static class Block extends RenderHighlightEvent implements ICancellableEvent {
        private final BlockHitResult target;

        public Block(BlockHitResult target) {
            this.target = target;
        }

        public BlockHitResult getTarget() {
            return target;
        }
    }
}
