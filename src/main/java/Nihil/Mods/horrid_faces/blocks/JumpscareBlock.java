/*
 * Defines an invisible, faintly glowing block backed by a JumpscareTileEntity of the registered
 * CORNER_JUMPSCARE_TILE type. The ticker method hooks the entity's static tick logic in only on
 * the server, so client copies of the block never run it.
 */
package Nihil.Mods.horrid_faces.blocks;

import Nihil.Mods.horrid_faces.Entities.JumpscareTileEntity;
import Nihil.Mods.horrid_faces.Registry.ModTileEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class JumpscareBlock extends Block implements EntityBlock {

    public JumpscareBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // === Create the tile entity when placed ===
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The registered type is looked up through get() on each call, so registration must be
        // complete before any block is placed.
        return ModTileEntities.CORNER_JUMPSCARE_TILE.get().m_155264_(pos, state);
    }

    // === Server-side ticker calling JumpscareTileEntity.tick() every tick ===
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // A ticker is returned only when the level's f_46443_ flag is false and the type matches
        // the registered one, which keeps the cast below valid; otherwise null means no ticking.
        if (!level.f_46443_ && type == ModTileEntities.CORNER_JUMPSCARE_TILE.get()) {
            return (lvl, pos, bs, te) -> JumpscareTileEntity.tick(lvl, pos, bs, (JumpscareTileEntity) te);
        }
        return null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE; // Invisible in world
    }

    @Override
    public int getLightEmission(BlockState state, BlockGetter world, BlockPos pos) {
        // The value ignores state, world and position, so every instance glows equally.
        return 4; // small ambient glow around the block
    }
}
