// Stand-in for Minecraft 1.20.1's Block (not the game), with Forge's light emission hook.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In Minecraft the light level comes from a per-state function given to the properties; this stub
 * returns one fixed number for every state.
 */
public class Block extends BlockBehaviour {
    private BlockState defaultState;

    public Block(Properties properties) { super(properties); defaultState = new BlockState(this, Map.of()); }

    protected void defineProperty(Property<?> p, Comparable<?> defaultValue) {
        Map<String, Comparable<?>> v = new LinkedHashMap<>(defaultState.values()); v.put(p.m_61708_(), defaultValue);
        defaultState = new BlockState(this, v);
    }
    public final BlockState m_49966_() { return defaultState; } // defaultBlockState
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; } // getRenderShape
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) { return properties.lightEmission; } // Forge IForgeBlock
    @Override public String toString() { return "Block{" + net.minecraft.core.registries.BuiltInRegistries.BLOCK.m_7981_(this) + "}"; }
}
