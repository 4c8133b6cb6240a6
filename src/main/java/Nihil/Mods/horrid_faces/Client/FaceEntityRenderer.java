package Nihil.Mods.horrid_faces.Client;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;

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
 * Billboarded face renderer for {@link FaceEntity}.
 *
 * <p>The quad is rotated around the Y axis towards the camera and tilted around the X axis,
 * with the tilt clamped to {@link #MAX_PITCH_DEG}. Its size grows with the distance to the
 * camera, and the texture is mirrored horizontally depending on which side of the camera's
 * view the face is on.
 */
public class FaceEntityRenderer extends EntityRenderer<FaceEntity> {

    /** Distance in blocks at which the face reaches maximum scale (4x). */
    private static final float MAX_DISTANCE = 16.0f;

    /** Scale range: 2x right at the camera, 4x at MAX_DISTANCE and beyond. */
    private static final float MIN_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    /** Maximum pitch angle in degrees (30° up or down). */
    private static final float MAX_PITCH_DEG = 30.0f;

    public FaceEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(FaceEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Balanced by the pop before super is called, so the scale and rotations never leak into
        // the name tag or other rendering.
        poseStack.m_85836_();

        // Applied before the rotations, so it scales the quad uniformly whatever its orientation.
        float scale = calculateScale(entity);

        // Scale the face
        poseStack.m_85841_(scale, scale, scale);

        // 3D Billboarding: face the player in both pan and tilt
        Entity camEntity = this.f_114476_.f_114358_.m_90592_();
        // Eye position interpolated with partialTicks, so the face tracks the camera smoothly
        // between ticks.
        Vec3 camPos = camEntity.m_20299_(partialTicks);
        // Uses the entity's eye height rather than its feet, so the pitch is measured from the
        // face's own height.
        Vec3 entPos = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());

        // Direction from entity to camera (this is where the player is)
        Vec3 dir = camPos.m_82546_(entPos).m_82541_();

        // Calculate yaw: horizontal angle towards the player
        float yaw = (float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_));

        // Calculate pitch: vertical angle, clamped to ±30°
        float pitch = (float) Math.toDegrees(Math.atan2(dir.f_82480_,
                Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_)));
        // Without the clamp, a camera directly above or below would turn the quad edge-on.
        pitch = Mth.m_14036_(pitch, -MAX_PITCH_DEG, MAX_PITCH_DEG);

        // Apply full 3D billboard rotation
        // Order: yaw (horizontal) then pitch (vertical)
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));   // Y-axis: pan left/right
        // Negated so that a positive pitch (camera above) tilts the quad's +Z normal upwards.
        // Applied after yaw, so the tilt is around the already-turned X axis.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch)); // X-axis: tilt up/down

        // Viewer-side mirroring: based on the horizontal cross product of the camera look vector
        // and the direction from camera to entity. Only the UVs are affected, not the rotation.
        Vec3 lookVec = camEntity.m_20252_(partialTicks).m_82541_();
        Vec3 diff = entPos.m_82546_(camEntity.m_20182_());
        // Y component of look × diff. Its sign tells which side of the view line the entity is on;
        // 0 (dead ahead) counts as not flipped.
        double cross = lookVec.f_82479_ * diff.f_82481_ - lookVec.f_82481_ * diff.f_82479_;
        boolean flip = cross > 0.0;

        ResourceLocation texture = this.m_5478_(entity);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(texture));

        float alpha = 1.0f;
        // Always 255 here; the quad is drawn fully opaque.
        int a = (int) (alpha * 255);

        // minU=0.0 / maxU=1.0 → normal orientation.
        // minU=1.0 / maxU=0.0 → horizontally mirrored (U axis inverted).
        float minU = flip ? 0.0f : 1.0f;
        // minU and maxU are always opposite, so the quad samples the whole texture width either
        // way.
        float maxU = flip ? 1.0f : 0.0f;

        // Vertices in local space:
        // X: -0.5=Left, +0.5=Right
        // Y: 0=Bottom, 1=Top
        // Z: 0 is the quad plane itself, with +Z as the normal.
        // The lightmap is packed so the face receives normal block lighting.

        // Vertex order: bottom-left, top-left, top-right, bottom-right
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), -0.5f, 0, 0)
                .m_6122_(255, 255, 255, a)
                .m_7421_(minU, 1f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0, 0, 1)
                .m_5752_();

        // All four vertices share the same normal, overlay and light, so the whole quad is shaded
        // evenly.
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), -0.5f, 1, 0)
                .m_6122_(255, 255, 255, a)
                .m_7421_(minU, 0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0, 0, 1)
                .m_5752_();

        consumer.m_252986_(poseStack.m_85850_().m_252922_(), 0.5f, 1, 0)
                .m_6122_(255, 255, 255, a)
                .m_7421_(maxU, 0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0, 0, 1)
                .m_5752_();

        consumer.m_252986_(poseStack.m_85850_().m_252922_(), 0.5f, 0, 0)
                .m_6122_(255, 255, 255, a)
                .m_7421_(maxU, 1f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0, 0, 1)
                .m_5752_();

        poseStack.m_85849_();
        // Called after the pop, so the base renderer works in the entity's untransformed space.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Calculates the scale based on distance to the camera.
     *
     * @return A value between MIN_SCALE (2x) and MAX_SCALE (4x) based on distance.
     */
    private float calculateScale(FaceEntity entity) {
        // Example: at 8 blocks, factor = 0.5 and scale = 2 + 2 × 0.5 = 3. At 20 blocks the factor
        // is capped at 1, giving 4.
        double dist = entity.m_20270_(this.f_114476_.f_114358_.m_90592_());
        float factor = Math.min((float) dist / MAX_DISTANCE, 1.0f);
        // 2x right at the camera, growing to 4x at MAX_DISTANCE
        return MIN_SCALE + ((MAX_SCALE - MIN_SCALE) * factor);
    }

    @Override
    public ResourceLocation m_5478_(FaceEntity entity) {
        // The texture is keyed on the entity UUID, so the same entity keeps the same face while
        // the pool stays unchanged.
        return JumpscareTexturePicker.forEntity(entity.m_20148_());
    }
}
