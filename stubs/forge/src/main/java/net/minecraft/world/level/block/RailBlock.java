// Stand-in for Minecraft 1.20.1's RailBlock (not the game): a flat rail with no collision.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import java.util.List;

public class RailBlock extends Block {
    public RailBlock(Properties p) { super(p.m_60910_()); }
    @Override public List<AABB> outlineBoxes(BlockState s) { return List.of(new AABB(0, 0, 0, 1, 0.125, 1)); }
}
