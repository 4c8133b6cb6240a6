package Nihil.Mods.horrid_faces.Client;

import Nihil.Mods.horrid_faces.Entities.JumpscareTileEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders a single textured 2x2 quad for {@link JumpscareTileEntity}.
 *
 * <p>The quad is placed on the side given by the tile's facing and slides in sideways
 * as {@link JumpscareTileEntity#getProgress()} goes from 0 to 1. The side it slides
 * from depends on the neighbouring blocks to the left and right: a solid block on the
 * right makes it slide from the right; with solid blocks on both sides, an incomplete
 * block on the left makes it slide from the right. For north and south facings the
 * side is swapped. When the face slides from a side with a fence, it stops 0.38 blocks
 * short of the centre. The texture is mirrored depending on the slide side.
 */
public class JumpscareBlockEntityRenderer implements BlockEntityRenderer<JumpscareTileEntity> {

    public JumpscareBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        // no per-renderer state
    }

    @Override
    public void m_6922_(JumpscareTileEntity tile, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Nothing is drawn until the tile has started, not even a hidden quad.
        if (!tile.hasStarted()) return;

        float progress = tile.getProgress(); // 0.0 (closed) → 1.0 (fully shown)

        // Determine which side the face slides from
        Direction facing = tile.getFacing();
        // Keyed on the block position, so a given block always shows the same face for the same
        // pool.
        ResourceLocation texture = JumpscareTexturePicker.forBlock(tile.m_58899_());
        Direction rightDir = facing.m_122427_();
        Direction leftDir = facing.m_122428_();
        boolean solidOnRight = isSolidBlock(tile.m_58904_(), tile.m_58899_().m_121945_(rightDir));
        boolean solidOnLeft = isSolidBlock(tile.m_58904_(), tile.m_58899_().m_121945_(leftDir));
        boolean fenceOnRight = isFenceBlock(tile.m_58904_(), tile.m_58899_().m_121945_(rightDir));
        boolean fenceOnLeft = isFenceBlock(tile.m_58904_(), tile.m_58899_().m_121945_(leftDir));
        boolean slideFromRight;
        if (solidOnRight && solidOnLeft) { //Solid on both sides of the block.
            // Only consulted when both sides are solid; it breaks the tie in favour of sliding
            // from the incomplete side.
            boolean incompleteRight = isIncompleteBlock(tile.m_58904_(), tile.m_58899_().m_121945_(rightDir)); //Is a shape that isn't full
            boolean incompleteLeft = isIncompleteBlock(tile.m_58904_(), tile.m_58899_().m_121945_(leftDir));
            if (incompleteLeft && !incompleteRight) {
                slideFromRight = true;
            } else if (!incompleteLeft && incompleteRight) {
                slideFromRight = false;
            } else {
                // Both incomplete or both full: defaults to sliding from the left, same as the
                // no-solid case.
                slideFromRight = false;
            }
        } else if (solidOnRight) { //Sliding from the right
            slideFromRight = true;
        } else { //Sliding from the left
            slideFromRight = false;
        }
        // North and south facings swap the slide side
        if (facing == Direction.NORTH || facing == Direction.SOUTH) {
            // Applied after the neighbour logic, so the swap also inverts the tie-break results
            // for these two facings.
            slideFromRight = !slideFromRight;
        }
        // The texture mirrors with the final slide side, after the north/south swap.
        boolean flipTexture = !slideFromRight;

        poseStack.m_85836_();

        // Move to the edge of the block the face is on
        switch (facing) {
            case NORTH ->
                    poseStack.m_85837_(0.5, 0, 0);
            case SOUTH ->
                    poseStack.m_85837_(0.5, 0, 1);
            case WEST ->
                    poseStack.m_85837_(0, 0, 0.5);
            case EAST ->
                    poseStack.m_85837_(1, 0, 0.5);
            // Up and down facings get no rotation below and are centred in the block.
            default -> poseStack.m_85837_(0.5, 0, 0.5); // Ceiling and floor
        }
        // Turn the quad to match the facing
        switch (facing) {
            case NORTH -> poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
            case SOUTH -> poseStack.m_252781_(Axis.f_252436_.m_252977_(0));
            case WEST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0f));
            case EAST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0f));
            default -> { }
        }

        float slideDirection = slideFromRight ? 1.0f : -1.0f;
        float slideAmount;
        // Only the fence on the side the face comes from matters; a fence on the other side does
        // not change the end position.
        if (slideFromRight && fenceOnRight || !slideFromRight && fenceOnLeft) { //Insures that the render doesn't clip inside fences.
            float fenceAdjustment = 0.38f * slideDirection;//The face stops short of the centre.
            // Example from the right with a fence: progress 0 gives 1.0, progress 0.5 gives 0.69,
            // and progress 1 gives 0.38 instead of 0.
            slideAmount = slideDirection * (1.0f - progress) + fenceAdjustment * progress;
        } else {
            // Example: progress 0 gives ±1 (one block to the side), progress 1 gives 0 (centred).
            slideAmount = slideDirection * (1.0f - progress);
        }
        // Translation is along the rotated local X axis, so it always moves sideways relative to
        // the facing.
        poseStack.m_252880_(slideAmount, 0, 0);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(texture));
        int a = 255;
        float minU = flipTexture ? 1.0f : 0.0f;
        float maxU = flipTexture ? 0.0f : 1.0f;
        // The quad is 2 blocks wide (-1..1) and 2 tall (0..2), anchored at the block's bottom
        // edge.
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), -1f, 0, 0)
                .m_6122_(255, 255, 255, a).m_7421_(minU, 1f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight).m_5601_(0, 0, 1).m_5752_();
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), -1f, 2, 0)
                .m_6122_(255, 255, 255, a).m_7421_(minU, 0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight).m_5601_(0, 0, 1).m_5752_();
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), 1f, 2, 0)
                .m_6122_(255, 255, 255, a).m_7421_(maxU, 0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight).m_5601_(0, 0, 1).m_5752_();
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), 1f, 0, 0)
                .m_6122_(255, 255, 255, a).m_7421_(maxU, 1f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight).m_5601_(0, 0, 1).m_5752_();

        poseStack.m_85849_();
    }

    private boolean isIncompleteBlock(Level level, BlockPos pos) {
        if (level == null) return false;
        BlockState state = level.m_8055_(pos);
        // A block whose shape is not a full cube counts as incomplete even if it could otherwise
        // occlude.
        if (!state.m_60838_(level, pos)) return true;
        return !state.m_60815_();
    }

    // Whether the neighbouring block counts as solid for choosing the slide side.
    private boolean isSolidBlock(Level level, BlockPos pos) {
        if (level == null) return false;
        BlockState blockState = level.m_8055_(pos);
        // A null level (the tile is not in a world) makes all neighbour checks false, so the face
        // slides from the left.
        return blockState.m_60804_(level, pos);
    }

    private boolean isFenceBlock(Level level, BlockPos pos) {
        if (level == null) return false;
        BlockState blockState = level.m_8055_(pos);
        return blockState.m_60734_() instanceof FenceBlock;
    }
}
