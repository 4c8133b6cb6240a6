// Stand-in for Minecraft 1.20.1's LightBlock (not the game): an invisible, replaceable block emitting its LEVEL as light.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;

import java.util.List;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = IntegerProperty.m_61631_("level", 0, 15); // LEVEL

    public LightBlock(Properties p) { super(p.m_60910_().replaceable()); defineProperty(f_153657_, 15); }
    /**
     * Always empty here; vanilla gives a full cube while the player holds a light.
     */
    @Override public List<AABB> outlineBoxes(BlockState s) { return List.of(); }
    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.INVISIBLE; }
    @Override public int getLightEmission(BlockState s, BlockGetter level, BlockPos pos) { return s.m_61143_(f_153657_); }
}
