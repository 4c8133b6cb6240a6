// Stand-in for Minecraft 1.20.1's EntityType (not the game): makes entities of its kind, with their size.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int trackingRange, updateInterval;
    private final boolean fireImmune;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int trackingRange, int updateInterval, boolean fireImmune) {
        this.factory = factory; this.category = category; this.dimensions = dimensions; this.trackingRange = trackingRange; this.updateInterval = updateInterval; this.fireImmune = fireImmune;
    }

    /**
     * Always calls the factory; the game's create returns null when the type's required features
     * are not enabled in the level.
     */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); } // create
    public EntityDimensions m_20680_() { return dimensions; } // getDimensions
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.m_7981_(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); } // create

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20398_(0.6F, 1.8F);
        private int trackingRange = 5, updateInterval = 3;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of
        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20398_(width, height); return this; } // sized
        public Builder<T> m_20702_(int range) { trackingRange = range; return this; } // clientTrackingRange
        public Builder<T> m_20717_(int interval) { updateInterval = interval; return this; } // updateInterval
        public Builder<T> m_20719_() { fireImmune = true; return this; } // fireImmune
        /**
         * The id is ignored here; the game's build uses it to look up a data-fixer type.
         */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, trackingRange, updateInterval, fireImmune); } // build
    }
}
