package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Billboarded face renderer: the quad turns towards the camera (tilt clamped to MAX_PITCH_DEG),
 * grows from 2x to 4x with distance, and its texture is mirrored by the side of the view it is on.
 */
public class FaceEntityRenderer extends EntityRenderer<FaceEntity> {

    /** Distance in blocks at which the face reaches maximum scale (4x). */
    private static final float MAX_DISTANCE = 16.0f;
    private static final float MIN_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;
    private static final float MAX_PITCH_DEG = 30.0f;

    public FaceEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(FaceEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The push here and the pop before super.render keep the scale and turns off the stack
        // that super.render draws with.
        poseStack.pushPose();

        float scale = calculateScale(entity);
        poseStack.scale(scale, scale, scale);

        // Face the camera in both pan and tilt, measured from the face's eye height
        Entity camEntity = this.entityRenderDispatcher.camera.getEntity();
        Vec3 camPos = camEntity.getEyePosition(partialTicks);
        Vec3 entPos = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
        // Both ends of this offset are at eye height, so the tilt follows the camera's eye rather
        // than its feet.
        Vec3 dir = camPos.subtract(entPos).normalize();

        // Yaw is measured from +Z towards +X: an offset of (1, 0, 0) gives 90 degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(dir.x, dir.z));
        // For a unit offset with y = 0.5, the horizontal part is about 0.866 and the pitch is 30
        // degrees, exactly the clamp limit.
        float pitch = (float) Math.toDegrees(Math.atan2(dir.y, Math.sqrt(dir.x * dir.x + dir.z * dir.z)));
        // Without the clamp, a camera directly above or below would turn the quad edge-on.
        pitch = Mth.clamp(pitch, -MAX_PITCH_DEG, MAX_PITCH_DEG);

        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        // The pitch is negated because a positive X turn tips the quad's +Z normal down; -pitch
        // tips it up towards a camera above.
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));

        // Mirror the UVs by the sign of the horizontal cross product of look vector and offset.
        Vec3 lookVec = camEntity.getViewVector(partialTicks).normalize();
        // This offset starts at the camera's feet, not its eyes; only its X and Z feed the sign
        // below, so the height does not matter.
        Vec3 diff = entPos.subtract(camEntity.position());
        boolean flip = lookVec.x * diff.z - lookVec.z * diff.x > 0.0;
        // A face straight ahead gives a product of 0, so flip is false and U runs 1 to 0 from left
        // to right.
        float minU = flip ? 0.0f : 1.0f;
        float maxU = flip ? 1.0f : 0.0f;

        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(this.getTextureLocation(entity)));
        // With no translation the quad rises from the entity's origin: at scale 3 it is 3 blocks
        // wide and tall, and it tilts about its bottom edge.
        PoseStack.Pose last = poseStack.last();

        // Vertex order: bottom-left, top-left, top-right, bottom-right; X -0.5..0.5, Y 0..1.
        consumer.addVertex(last, -0.5f, 0, 0).setColor(255, 255, 255, 255).setUv(minU, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(last, 0, 0, 1);
        consumer.addVertex(last, -0.5f, 1, 0).setColor(255, 255, 255, 255).setUv(minU, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(last, 0, 0, 1);
        consumer.addVertex(last, 0.5f, 1, 0).setColor(255, 255, 255, 255).setUv(maxU, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(last, 0, 0, 1);
        consumer.addVertex(last, 0.5f, 0, 0).setColor(255, 255, 255, 255).setUv(maxU, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(last, 0, 0, 1);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** 2x right at the camera, growing linearly to 4x at MAX_DISTANCE and beyond. */
    private float calculateScale(FaceEntity entity) {
        double dist = entity.distanceTo(this.entityRenderDispatcher.camera.getEntity());
        // At 8 blocks the factor is 0.5 and the scale is 3.0; from 16 blocks on, the factor stays
        // at 1 and the scale stays at 4.0.
        float factor = Math.min((float) dist / MAX_DISTANCE, 1.0f);
        return MIN_SCALE + ((MAX_SCALE - MIN_SCALE) * factor);
    }

    @Override
    public ResourceLocation getTextureLocation(FaceEntity entity) {
        // Keyed on the UUID, so the same entity keeps the same face while the pool is unchanged.
        return JumpscareTexturePicker.forEntity(entity.getUUID());
    }
}
