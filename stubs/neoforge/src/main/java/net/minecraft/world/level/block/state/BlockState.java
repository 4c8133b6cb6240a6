// Stand-in for Minecraft 1.21.1's BlockState (not the game): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

/**
 * Here each setValue makes a new object and equals compares values, while the game keeps one
 * shared state per value combination.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block.properties().isAir; }
    public boolean canBeReplaced() { return block.properties().replaceable || isAir(); }
    public boolean canOcclude() { return block.properties().canOcclude; }
    public RenderShape getRenderShape() { return block.renderShape(this); }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return isFull(block.collisionBoxesOf(this)); }
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return canOcclude() && isFull(block.outlineBoxesOf(this)); }
    public boolean blocksMotion() { return !block.collisionBoxesOf(this).isEmpty(); }
    public List<AABB> collisionBoxes() { return block.collisionBoxesOf(this); }
    public List<AABB> outlineBoxes() { return block.outlineBoxesOf(this); }
    public int getLightEmission() { return block.properties().lightEmission.applyAsInt(this); }
    public int getLightEmission(BlockGetter level, BlockPos pos) { return block.getLightEmission(this, level, pos); }

    private static boolean isFull(List<AABB> boxes) {
        return boxes.size() == 1 && boxes.get(0).minX <= 0 && boxes.get(0).minY <= 0 && boxes.get(0).minZ <= 0 && boxes.get(0).maxX >= 1 && boxes.get(0).maxY >= 1 && boxes.get(0).maxZ >= 1;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    /**
     * Only the property is checked here, while the game also throws when the value is not one the
     * property allows.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, v);
        return new BlockState(block, copy);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    /**
     * This starts with the registry key, while the game starts with the block's toString, as in
     * Block{minecraft:light}[level=15].
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(BuiltInRegistries.BLOCK.getKey(block)));
        if (!values.isEmpty()) {
            b.append('[');
            values.forEach((k, v) -> b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(k.getName()).append('=').append(v));
            b.append(']');
        }
        return b.toString();
    }
}
