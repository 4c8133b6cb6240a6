/*
 * Declares the mod's block registry, which holds one block: an invisible-to-collision, unbreakable
 * block whose behaviour comes from JumpscareBlock. BLOCKS must be attached to the mod event bus so
 * the supplier runs and CORNER_JUMPSCARE can be resolved.
 */
package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.blocks.JumpscareBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    private static final String MODID = "face_of_horror";

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);

    /**
     * Starts from stone's properties. Hardness -1 makes the block unbreakable by mining, and
     * 3600000 blast resistance keeps explosions from removing it. With no collision, entities walk
     * through it, and it drops nothing when removed.
     */
    public static final DeferredHolder<Block, Block> CORNER_JUMPSCARE = BLOCKS.register("corner_jumpscare",
            () -> new JumpscareBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                    .noCollission()
                    .strength(-1.0F, 3600000.0F)
                    .noLootTable()));
}
