/*
 * Registers the block entity type that attaches JumpscareTileEntity to the corner jumpscare block.
 * It depends on ModBlocks being registered first.
 */
package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModTileEntities {

    private static final String MODID = "face_of_horror";

    /**
     * The supplier calls ModBlocks.CORNER_JUMPSCARE.get(). That only works once the block registry
     * has been filled, which NeoForge does before block entity types. Passing null to build means
     * no data-fixer type is attached.
     */
    public static final DeferredRegister<BlockEntityType<?>> TILE_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MODID);

    // Tipo de BlockEntity asociado al bloque de rincón
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<JumpscareTileEntity>> CORNER_JUMPSCARE_TILE =
            TILE_ENTITIES.register("corner_jumpscare", () ->
                    BlockEntityType.Builder.of(JumpscareTileEntity::new, ModBlocks.CORNER_JUMPSCARE.get()).build(null)
            );
}
