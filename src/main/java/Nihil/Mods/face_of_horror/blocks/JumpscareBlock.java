package Nihil.Mods.face_of_horror.blocks;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;
import Nihil.Mods.face_of_horror.Registry.ModTileEntities;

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

/**
 * The invisible corner block; its tile entity slides the face out and removes the block when the
 * animation ends.
 */
public class JumpscareBlock extends Block implements EntityBlock {

    public JumpscareBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // === Create the tile entity when placed ===
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every placed corner block gets a fresh tile entity of the registered corner type.
        return ModTileEntities.CORNER_JUMPSCARE_TILE.get().create(pos, state);
    }

    // === Server-side ticker calling JumpscareTileEntity.tick() every tick ===
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks the animation; the client follows it through the update tag.
        if (!level.isClientSide && type == ModTileEntities.CORNER_JUMPSCARE_TILE.get()) {
            // The cast holds because type was matched against the corner tile type just above.
            return (lvl, pos, bs, te) -> JumpscareTileEntity.tick(lvl, pos, bs, (JumpscareTileEntity) te);
        }
        // A null ticker means no ticking: the client side and any other block entity type get
        // none.
        return null;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // No model is drawn; the block entity renderer draws the face.
        return RenderShape.INVISIBLE;
    }

    @Override
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        // The level is fixed at 4 out of 15, the same for every state.
        return 4; // small ambient glow around the block
    }
}
