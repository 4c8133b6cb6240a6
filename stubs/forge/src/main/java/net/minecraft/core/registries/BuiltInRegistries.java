// Stand-in for Minecraft 1.20.1's BuiltInRegistries (not the game): one registry per kind of game object, the vanilla entries the stand-in world uses included.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.List;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.ITEM); // ITEM
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.f_256890_);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT);
    private static final List<Registry<?>> ALL = List.of(BLOCK, f_257033_, ENTITY_TYPE, BLOCK_ENTITY_TYPE, SOUND_EVENT, PARTICLE_TYPE, MOB_EFFECT);

    static { VanillaEntries.bootstrap(); }

    public static Registry<?> byKey(ResourceKey<?> key) {
        // Only the seven registries above are found; keys of the game's other built-in registries
        // throw here.
        for (Registry<?> r : ALL) if (r.key().equals(key)) return r;
        throw new IllegalArgumentException("Unknown registry " + key);
    }
}
