// Stand-in for Minecraft 1.21.1's Block (not the game): a kind of block with its default state.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public class Block extends BlockBehaviour {
    public static final int UPDATE_CLIENTS = 2, UPDATE_ALL = 3;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this, new LinkedHashMap<>());
    }

    public final BlockState defaultBlockState() { return defaultState; }

    /**
     * The game declares properties in createBlockStateDefinition and shares one state per value
     * combination; here each call rebuilds only the default state.
     */
    protected final <T extends Comparable<T>> void addStateProperty(Property<T> p, T defaultValue) {
        LinkedHashMap<Property<?>, Comparable<?>> values = new LinkedHashMap<>(defaultState.getValues());
        values.put(p, defaultValue);
        defaultState = new BlockState(this, values);
    }

    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) { return state.getLightEmission(); }

    public final RenderShape renderShape(BlockState s) { return getRenderShape(s); }
    public final List<AABB> collisionBoxesOf(BlockState s) { return collisionBoxes(s); }
    public final List<AABB> outlineBoxesOf(BlockState s) { return outlineBoxes(s); }

    @Override public String toString() { return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
