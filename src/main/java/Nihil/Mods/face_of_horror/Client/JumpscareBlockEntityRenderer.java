package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the face quad sliding out from beside the block, choosing the side from the neighbouring
 * blocks.
 */
public class JumpscareBlockEntityRenderer implements BlockEntityRenderer<JumpscareTileEntity> {

    public JumpscareBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(JumpscareTileEntity tile, float partialTicks, PoseStack stack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {

        // Nothing is drawn until the tile's animation has started.
        if (!tile.hasStarted()) return;

        // Get unified progress (0.0 -> 1.0)
        float progress = tile.getProgress();

        Direction facing = tile.getFacing();
        // The texture is chosen from the block position, so each block keeps the same face between
        // frames.
        ResourceLocation texture = JumpscareTexturePicker.forBlock(tile.getBlockPos());

        Direction rightDir = facing.getClockWise();
        Direction leftDir = facing.getCounterClockWise();

        // Check for solid blocks (which allow overhang)
        boolean solidOnRight = isSolidBlock(tile.getLevel(), tile.getBlockPos().relative(rightDir));
        boolean solidOnLeft = isSolidBlock(tile.getLevel(), tile.getBlockPos().relative(leftDir));

        // Check for specific connections (Fences) to prioritize them over layers/slabs
        boolean fenceOnRight = isFenceBlock(tile.getLevel(), tile.getBlockPos().relative(rightDir));
        boolean fenceOnLeft = isFenceBlock(tile.getLevel(), tile.getBlockPos().relative(leftDir));

        // Check for incomplete blocks (Layers, Carpet, etc.)
        boolean incompleteOnRight = isIncompleteBlock(tile.getLevel(), tile.getBlockPos().relative(rightDir));
        boolean incompleteOnLeft = isIncompleteBlock(tile.getLevel(), tile.getBlockPos().relative(leftDir));

        boolean slideFromRight;

        // Solid neighbours on both sides: prefer the side whose neighbour is a full, occluding
        // block; a tie falls back to left.
        if (solidOnRight && solidOnLeft) {
            // If both sides are solid, pick the one that is NOT restricted
            if (incompleteOnRight && !incompleteOnLeft) {
                slideFromRight = false; // Slide from Left
            } else if (!incompleteOnRight && incompleteOnLeft) {
                slideFromRight = true; // Slide from Right
            } else {
                slideFromRight = false; // Default
            }
        } else if (solidOnRight) {
            // With no solid block on either side the face also slides from the left.
            slideFromRight = true;
        } else {
            slideFromRight = false;
        }

        // If logic says slide from Right, but we are facing North/South,
        // we must mirror this so "Right relative to wall" is "Left relative to camera".
        if (facing == Direction.NORTH || facing == Direction.SOUTH) {
            // North and South are rotated 180 degrees apart, so the wall-relative side must be
            // inverted for these two facings.
            slideFromRight = !slideFromRight;
        }

        // Mirror the texture (swap U coordinates) when sliding in from the left
        boolean flipTexture = !slideFromRight;

        // Every push needs the popPose below, or later block entities inherit this transform.
        stack.pushPose();

        // Center in block space and align to wall based on facing
        switch (facing) {
            case NORTH -> stack.translate(0.5, 0.0, 0.0);
            case SOUTH -> stack.translate(0.5, 0.0, 1.0);
            case WEST  -> stack.translate(0.0, 0.0, 0.5);
            case EAST  -> stack.translate(1.0, 0.0, 0.5);
            default    -> stack.translate(0.5, 0.0, 0.5);
        }

        // Rotate according to facing
        switch (facing) {
            case NORTH -> stack.mulPose(Axis.YP.rotationDegrees(180f));
            case SOUTH -> stack.mulPose(Axis.YP.rotationDegrees(0f));
            case WEST  -> stack.mulPose(Axis.YP.rotationDegrees(90f));
            case EAST  -> stack.mulPose(Axis.YP.rotationDegrees(-90f));
        }

        // --- Animation Logic (Sliding) ---
        float slideDir = slideFromRight ? 1.0f : -1.0f;

        // Determine Slide Distance: Edge vs Center
        float slideAmount;

        // Worked example: progress 0.5 toward a fence gives 1*(0.5)+0.38*0.5 = 0.69; at progress 1
        // it rests at 0.38.
        if ((slideFromRight && fenceOnRight) || (!slideFromRight && fenceOnLeft)) {
            // If sliding towards a Fence -> Target Center (Final Pos encroaches on block)
            // Animation: Start at 1.0 (Full out of block), End at 0.38 (Encroaching)
            float centerOffset = 0.38f;
            slideAmount = slideDir * (1.0f - progress) + (centerOffset * slideDir * progress);
        } else {
            // If sliding towards a Solid Block -> Target Edge (0.0)
            // Animation: Start at 1.0, End at 0.0
            slideAmount = slideDir * (1.0f - progress);
        }

        stack.translate(slideAmount, 0, 0);

        // The translucent entity type keeps texture alpha, so transparent pixels around the face
        // are not drawn as solid.
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(texture));

        float u0 = flipTexture ? 1f : 0f;
        float u1 = flipTexture ? 0f : 1f;

        // The quad spans X from -1.0 to +1.0 and Y from 0 to 2,
        // so the center of the texture lines up with the center of the block.
        PoseStack.Pose last = stack.last();
        // Vertices run counter-clockwise seen from +Z so the quad faces the normal given; V=1 at
        // the bottom keeps the image upright.
        vc.addVertex(last, -1, 0, 0).setColor(255, 255, 255, 255).setUv(u0, 1).setOverlay(packedOverlay).setLight(packedLight).setNormal(last, 0, 0, 1);
        vc.addVertex(last, -1, 2, 0).setColor(255, 255, 255, 255).setUv(u0, 0).setOverlay(packedOverlay).setLight(packedLight).setNormal(last, 0, 0, 1);
        vc.addVertex(last, 1, 2, 0).setColor(255, 255, 255, 255).setUv(u1, 0).setOverlay(packedOverlay).setLight(packedLight).setNormal(last, 0, 0, 1);
        vc.addVertex(last, 1, 0, 0).setColor(255, 255, 255, 255).setUv(u1, 1).setOverlay(packedOverlay).setLight(packedLight).setNormal(last, 0, 0, 1);
        stack.popPose();

    }

    /**
     * Returns true if the block is not a full block (e.g. Snow, Carpet, Slab),
     * meaning the face should not overhang edges.
     */
    private boolean isIncompleteBlock(Level level, BlockPos pos) {
        // A null level counts as "not incomplete", so the neighbour does not restrict the slide.
        if (level == null) return false;
        BlockState state = level.getBlockState(pos);
        // Collision shape isn't a full block (layers, carpets, slabs)
        if (!state.isCollisionShapeFullBlock(level, pos)) return true;
        // Full collision shape but doesn't occlude
        return !state.canOcclude();
    }

    private boolean isSolidBlock(Level level, BlockPos pos) {
        if (level == null) return false;
        BlockState state = level.getBlockState(pos);
        // isSolidRender counts only fully opaque cubes, so glass or leaves do not count as a wall
        // to slide from.
        return state.isSolidRender(level, pos);
    }

    /**
     * Checks if the block is a Fence.
     */
    private boolean isFenceBlock(Level level, BlockPos pos) {
        if (level == null) return false;
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof FenceBlock;
    }
}
