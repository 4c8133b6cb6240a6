// Stand-in for Minecraft 1.21.1's Heightmap (not the game): which blocks count for a column's height.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR;

        /**
         * Ignores fluids and leaves, which the game's MOTION_BLOCKING types count or skip.
         */
        public boolean counts(BlockState s) { return this == WORLD_SURFACE ? !s.isAir() : s.blocksMotion(); }
    }
}
