/*
 * Registers two entity types, a small FaceEntity of category MISC and a large
 * SpiritOfTheHarvestMoonEntity of category MONSTER. Each holder resolves only after ENTITIES is
 * attached to the mod event bus and registration has run.
 */
package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {

    private static final String MODID = "face_of_horror";

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, MODID);

    /**
     * Hitbox is 0.5 wide by 1.5 tall. Clients track it within 16 chunks, and position updates go
     * out every tick. The string passed to build carries the same namespace and path as the
     * registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FaceEntity>> JUMPSCARE =
            ENTITIES.register("jumpscare", () -> EntityType.Builder.<FaceEntity>of(FaceEntity::new, MobCategory.MISC)
                    .sized(0.5f, 1.5f)
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build(MODID + ":jumpscare"));

    /**
     * Hitbox is 3x wider and over twice as tall as the jumpscare entity. The tracking range of 64
     * chunks keeps it visible to clients from much farther away.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpiritOfTheHarvestMoonEntity>> HARVEST_MOON_SPIRIT =
            ENTITIES.register("harvest_moon_spirit", () -> EntityType.Builder.<SpiritOfTheHarvestMoonEntity>of(SpiritOfTheHarvestMoonEntity::new, MobCategory.MONSTER)
                    .sized(1.5f, 3.5f)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .fireImmune() // Fire immunity prevents entity from burning.
                    .build(MODID + ":harvest_moon_spirit"));
}
