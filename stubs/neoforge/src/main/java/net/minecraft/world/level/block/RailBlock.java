// Stand-in for Minecraft 1.21.1's RailBlock (not the game): a flat rail without collision.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class RailBlock extends Block {
    public RailBlock(Properties properties) { super(properties); }

    @Override protected List<AABB> outlineBoxes(BlockState state) { return List.of(new AABB(0, 0, 0, 1, 0.125, 1)); }
}
