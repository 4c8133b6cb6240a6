// Stand-in for Minecraft 1.21.1's BlockBehaviour (not the game): the properties and overridable behaviour of a block.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.AABB;

public abstract class BlockBehaviour {
    protected static final List<AABB> FULL_CUBE = List.of(new AABB(0, 0, 0, 1, 1, 1));
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    public Properties properties() { return properties; }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    protected List<AABB> collisionBoxes(BlockState state) { return hasCollision ? FULL_CUBE : List.of(); }

    protected List<AABB> outlineBoxes(BlockState state) { return properties.isAir ? List.of() : FULL_CUBE; }

    public static class Properties {
        boolean hasCollision = true, canOcclude = true, replaceable, isAir;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.replaceable = o.replaceable; p.isAir = o.isAir; p.lightEmission = o.lightEmission;
            return p;
        }

        public Properties noCollission() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        /**
         * Both values are ignored here, while the game stores them as destroy time and explosion
         * resistance.
         */
        public Properties strength(float destroyTime, float resistance) { return this; }
        public Properties strength(float both) { return strength(both, both); }
        /**
         * This does nothing here, while the game makes the block drop nothing.
         */
        public Properties noLootTable() { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return this; }
    }
}
