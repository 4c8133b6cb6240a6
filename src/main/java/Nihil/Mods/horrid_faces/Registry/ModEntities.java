/*
 * Queues two entity types on a deferred register under "horrid_faces": a small miscellaneous face
 * entity and a larger monster spirit. Each supplier sets the entity's size and tracking settings
 * in the builder, then finishes with the full namespaced id as a string. Both types are therefore
 * created lazily when Forge fires entity type registration.
 */
package Nihil.Mods.horrid_faces.Registry;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;
import Nihil.Mods.horrid_faces.Entities.SpiritOfTheHarvestMoonEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Each RegistryObject here resolves only after registration, and calling get() earlier throws, so
 * other registers must look these up inside their own suppliers.
 */
public class ModEntities {

    // Registry Creation
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "horrid_faces");

    // The Jumpscare Face
    public static final RegistryObject<EntityType<FaceEntity>> JUMPSCARE =
            ENTITIES.register("jumpscare", () ->
                    EntityType.Builder.<FaceEntity>m_20704_(FaceEntity::new, MobCategory.MISC)

                            // Dimensions
                            .m_20699_(0.5f, 1.5f)

                            // Client tracking range 16, updated every tick.
                            .m_20702_(16)
                            .m_20717_(1)

                            // Build
                            .m_20712_(new ResourceLocation("horrid_faces", "jumpscare").toString())
            );

    // The Spirit of the Harvest Moon
    public static final RegistryObject<EntityType<SpiritOfTheHarvestMoonEntity>> HARVEST_MOON_SPIRIT =
            ENTITIES.register("harvest_moon_spirit", () ->
                    EntityType.Builder.m_20704_(SpiritOfTheHarvestMoonEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.5f, 3.5f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20719_()
                            .m_20712_(new ResourceLocation("horrid_faces", "harvest_moon_spirit").toString())
            );

}
