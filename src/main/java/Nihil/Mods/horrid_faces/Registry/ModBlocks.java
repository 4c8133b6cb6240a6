/*
 * Queues one block, "corner_jumpscare", on a deferred block register under the "horrid_faces"
 * namespace. Its supplier builds a JumpscareBlock from properties copied from an existing vanilla
 * block, so the block is only constructed when the register fires.
 */
package Nihil.Mods.horrid_faces.Registry;

import Nihil.Mods.horrid_faces.blocks.JumpscareBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    /**
     * Entries queued here are created only after this register has been attached to the mod event
     * bus with its register method.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "horrid_faces");

    // The Jumpscare Corner Block
    public static final RegistryObject<Block> CORNER_JUMPSCARE = BLOCKS.register("corner_jumpscare",
            () -> new JumpscareBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                    .m_60910_()
                    .m_60913_(-1.0F, 3600000.0F)
                    .m_222994_())
    );
}
