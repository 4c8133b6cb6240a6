// Stand-in for Minecraft 1.20.1's FenceBlock (not the game): a post (1.5 high to collide with, 1 high outline); the stand-in does not connect fences.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import java.util.List;

public class FenceBlock extends Block {
    public FenceBlock(Properties p) { super(p); }
    @Override public List<AABB> collisionBoxes(BlockState s) { return List.of(new AABB(0.375, 0, 0.375, 0.625, 1.5, 0.625)); }
    @Override public List<AABB> outlineBoxes(BlockState s) { return List.of(new AABB(0.375, 0, 0.375, 0.625, 1, 0.625)); }
}
