// Stand-in for Minecraft 1.20.1's BlockBehaviour (not the game): the block's properties (collision, occlusion, strength, light, replaceable) and its shapes.
package net.minecraft.world.level.block.state;

import net.minecraft.world.phys.AABB;

import java.util.List;

public abstract class BlockBehaviour {
    protected static final List<AABB> FULL = List.of(new AABB(0, 0, 0, 1, 1, 1));
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }
    // Collision boxes in block-local coordinates.
    public List<AABB> collisionBoxes(BlockState state) { return properties.hasCollision ? FULL : List.of(); }
    // Outline (selection) boxes in block-local coordinates.
    public List<AABB> outlineBoxes(BlockState state) { return properties.isAir ? List.of() : FULL; }
    public boolean isFullBlock(BlockState state) { return outlineBoxes(state).equals(FULL); }

    public static class Properties {
        public boolean hasCollision = true, canOcclude = true, isAir, replaceable;
        float destroyTime, explosionResistance;
        public int lightEmission;

        public static Properties of() { return new Properties(); }
        public static Properties m_60926_(BlockBehaviour block) { // copy
            Properties p = new Properties(), o = block.properties;
            p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.isAir = o.isAir; p.replaceable = o.replaceable;
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.lightEmission = o.lightEmission;
            return p;
        }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; } // noCollission
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties m_60913_(float destroyTime, float resistance) { this.destroyTime = destroyTime; this.explosionResistance = resistance; return this; } // strength
        public Properties m_222994_() { return this; } // no drops or particles of its own in the stand-in either way
        public Properties air() { isAir = true; replaceable = true; return m_60910_(); }
        public Properties replaceable() { replaceable = true; return this; }
        /**
         * Takes one fixed level; vanilla's lightLevel takes a function of the block state.
         */
        public Properties lightLevel(int level) { lightEmission = level; return this; }
    }
}
