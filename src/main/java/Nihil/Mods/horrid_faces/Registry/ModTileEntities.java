/*
 * Registers the block entity type for the corner jumpscare block, tying JumpscareTileEntity's
 * constructor to that one block as its only valid host.
 */
package Nihil.Mods.horrid_faces.Registry;

import Nihil.Mods.horrid_faces.Entities.JumpscareTileEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModTileEntities {
    /**
     * The block is fetched inside the supplier because it exists only after block registration,
     * which Forge runs before block entity types.
     */
    public static final DeferredRegister<BlockEntityType<?>> TILE_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "horrid_faces");

    // The Block Entity
    public static final RegistryObject<BlockEntityType<JumpscareTileEntity>> CORNER_JUMPSCARE_TILE =
            TILE_ENTITIES.register("corner_jumpscare", () -> BlockEntityType.Builder.m_155273_(
                    JumpscareTileEntity::new,
                    ModBlocks.CORNER_JUMPSCARE.get()).m_58966_(null));
}
