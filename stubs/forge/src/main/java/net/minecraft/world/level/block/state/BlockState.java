// Stand-in for Minecraft 1.20.1's BlockState (not the game): a block with its property values; answers the questions the world asks about it.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.Map;
import java.util.TreeMap;

public final class BlockState {
    private final Block block;
    private final Map<String, Comparable<?>> values;

    public BlockState(Block block, Map<String, Comparable<?>> values) { this.block = block; this.values = new TreeMap<>(values); }

    public Block m_60734_() { return block; } // getBlock
    /**
     * Any value is accepted here, even one outside the property's range, whereas Minecraft throws
     * IllegalArgumentException for a value the property does not allow.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) { // setValue
        if (!values.containsKey(p.m_61708_())) throw new IllegalArgumentException("Cannot set property " + p.m_61708_() + " as it does not exist in " + block);
        Map<String, Comparable<?>> v = new TreeMap<>(values); v.put(p.m_61708_(), value); return new BlockState(block, v);
    }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) { return (T) values.get(p.m_61708_()); } // getValue
    public boolean m_60795_() { return block.properties().isAir; } // isAir
    public boolean m_247087_() { return block.properties().replaceable; } // canBeReplaced
    public boolean m_60815_() { return block.properties().canOcclude; } // canOcclude
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return m_60815_() && block.isFullBlock(this); } // isSolidRender
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_60838_(level, pos) && block.properties().hasCollision; } // isRedstoneConductor
    public boolean hasCollision() { return !block.collisionBoxes(this).isEmpty(); }
    public int getLightEmission(BlockGetter level, BlockPos pos) { return block.getLightEmission(this, level, pos); } // Forge
    public Map<String, Comparable<?>> values() { return values; }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.m_7981_(block));
        if (values.isEmpty()) return id;
        StringBuilder sb = new StringBuilder(id).append('[');
        values.forEach((k, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(k).append('=').append(v));
        return sb.append(']').toString();
    }
}
