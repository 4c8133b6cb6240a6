// Stand-in for Minecraft 1.21.1's LightBlock (not the game): the invisible light source block.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;

public class LightBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    public LightBlock(Properties properties) {
        super(properties);
        addStateProperty(LEVEL, 15);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
    /**
     * This is always empty here, while the game shows a full-cube outline while a light item is
     * held.
     */
    @Override protected List<AABB> outlineBoxes(BlockState state) { return List.of(); }
}
