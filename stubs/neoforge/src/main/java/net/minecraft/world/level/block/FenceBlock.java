// Stand-in for Minecraft 1.21.1's FenceBlock (not the game): a fence post (unconnected), 1.5 high to collide.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class FenceBlock extends Block {
    public FenceBlock(Properties properties) { super(properties); }

    @Override protected List<AABB> collisionBoxes(BlockState state) { return List.of(new AABB(0.375, 0, 0.375, 0.625, 1.5, 0.625)); }
    @Override protected List<AABB> outlineBoxes(BlockState state) { return List.of(new AABB(0.375, 0, 0.375, 0.625, 1, 0.625)); }
}
