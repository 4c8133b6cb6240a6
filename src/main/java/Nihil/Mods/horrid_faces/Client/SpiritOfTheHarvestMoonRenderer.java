/*
 * Renders SpiritOfTheHarvestMoonEntity as a camera-facing rectangular panel that fades in and out,
 * bobs up and down, and switches between two face textures. The target opacity and the mouth state
 * come from the entity's synced data. The opacity actually shown is smoothed per entity in a weak
 * map owned by this renderer instance. Each frame the pose is pushed, offset by the bob, and
 * turned toward the camera with its pitch clamped. Two quads are then emitted at the same corners:
 * an untextured colour quad and a fully lit textured one.
 */
package Nihil.Mods.horrid_faces.Client;

import Nihil.Mods.horrid_faces.Entities.SpiritOfTheHarvestMoonEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class SpiritOfTheHarvestMoonRenderer extends EntityRenderer<SpiritOfTheHarvestMoonEntity> {
    private static final ResourceLocation TEXTURE_CLOSED = new ResourceLocation("horrid_faces", "textures/entity/boss/harvest_moon_spirit_closed.png");
    private static final ResourceLocation TEXTURE_OPEN = new ResourceLocation("horrid_faces", "textures/entity/boss/harvest_moon_spirit_open.png");
    /**
     * This limits how far the panel tilts when the camera is above or below it. Yaw has no limit.
     */
    private static final float MAX_PITCH_DEG = 45.0F; // Prevent excessive tilting

    // Smoothed alpha state for fade in/out, per spirit
    private final Map<SpiritOfTheHarvestMoonEntity, Float> currentAlpha = new WeakHashMap<>();

    public SpiritOfTheHarvestMoonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(SpiritOfTheHarvestMoonEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // --- Fade In/Out Logic ---
        float targetAlpha = entity.m_20088_().m_135370_(SpiritOfTheHarvestMoonEntity.DATA_ALPHA);
        // Smoothly interpolate this spirit's alpha towards targetAlpha
        float alpha = Mth.m_14179_(0.01F, currentAlpha.getOrDefault(entity, 0.0F), targetAlpha);
        // A lerp factor of 0.01 moves 1% of the gap each rendered frame, so the fade speed depends
        // on frame rate. Going from 0 toward 1 it reads 0.01, then about 0.0199, then 0.0297. The
        // value is stored even when drawing is skipped below, so a fade-in keeps moving.
        currentAlpha.put(entity, alpha);
        // Below 0.01 nothing is drawn. With a target of 0.5, the first frame gives 0.005 and is
        // skipped. This return comes before the push, so the pose stack stays balanced.
        if (alpha < 0.01F) {
            return;
        }

        // --- Panel Position ---
        poseStack.m_85836_();
        // --- Oscillation Effect ---
        float gameTime = entity.m_9236_().m_46467_() + partialTicks;
        // The bob is ±0.1 units. At 0.05 radians per tick, one full cycle takes about 126 ticks.
        float oscillation = Mth.m_14031_(gameTime * 0.05F) * 0.1F;
        poseStack.m_252880_(0.0F, oscillation, 0.0F);

        // --- Billboarding: Make the panel always face the camera ---
        Entity cameraEntity = this.f_114476_.f_114358_.m_90592_();
        // The pushed pose must be popped on this early exit to keep the stack balanced.
        if (cameraEntity == null) {
            poseStack.m_85849_();
            return;
        }
        Vec3 cameraPos = cameraEntity.m_20299_(partialTicks);
        // The aim point is the entity's mid-height plus the same bob, while the panel itself is
        // drawn upward from the origin.
        Vec3 entityPos = entity.m_20182_().m_82520_(0.0, entity.m_20206_() / 2.0F + oscillation, 0.0);
        Vec3 direction = cameraPos.m_82546_(entityPos).m_82541_();
        // Yaw comes from atan2(x, z) and pitch from asin(y) of the unit direction. For example,
        // direction (0, 0.8, 0.6) gives yaw 0 and pitch 53.1, which is clamped to 45.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_));
        float pitch = (float) Math.toDegrees(Math.asin(direction.f_82480_));
        pitch = Mth.m_14036_(pitch, -MAX_PITCH_DEG, MAX_PITCH_DEG); // Clamp pitch
        // Yaw is applied before the negated pitch, so the tilt happens about the axis that has
        // already been turned.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));

        // --- Texture Swapping ---
        boolean isMouthOpen = entity.m_20088_().m_135370_(SpiritOfTheHarvestMoonEntity.DATA_IS_MOUTH_OPEN);
        ResourceLocation currentTexture = isMouthOpen ? TEXTURE_OPEN : TEXTURE_CLOSED;

        // --- Render Translucent Background ---
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110502_());
        int fullBrightLight = 0x00F000F0;
        // For example, alpha 0.5 gives 127 here, and both quads use this value.
        int alphaByte = (int) (alpha * 255.0F);
        float halfWidth = 2.0F;
        // The panel spans x from -2 to 2 and y from 0 to 4, with its bottom edge at the entity
        // origin.
        float height = 4.0F; // Taller panel

        consumer.m_252986_(poseStack.m_85850_().m_252922_(), -halfWidth, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, alphaByte)
                .m_5752_();
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), -halfWidth, height, 0.0F)
                .m_6122_(255, 255, 255, alphaByte)
                .m_5752_();
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), halfWidth, height, 0.0F)
                .m_6122_(255, 255, 255, alphaByte)
                .m_5752_();
        consumer.m_252986_(poseStack.m_85850_().m_252922_(), halfWidth, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, alphaByte)
                .m_5752_();

        // --- Render Front Face (Using Selected Texture) ---
        VertexConsumer textureConsumer = buffer.m_6299_(RenderType.m_110473_(currentTexture));
        // U runs opposite to x: the corners at x = -2 take U = 1 and those at x = 2 take U = 0. V
        // = 1 marks the bottom edge.
        textureConsumer.m_252986_(poseStack.m_85850_().m_252922_(), -halfWidth, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, alphaByte) // Alpha applied to front face too
                .m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullBrightLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
        textureConsumer.m_252986_(poseStack.m_85850_().m_252922_(), -halfWidth, height, 0.0F)
                .m_6122_(255, 255, 255, alphaByte)
                .m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullBrightLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
        textureConsumer.m_252986_(poseStack.m_85850_().m_252922_(), halfWidth, height, 0.0F)
                .m_6122_(255, 255, 255, alphaByte)
                .m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullBrightLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
        textureConsumer.m_252986_(poseStack.m_85850_().m_252922_(), halfWidth, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, alphaByte)
                .m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(fullBrightLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        // The pose is popped before the base class call, so that call receives the caller's
        // original pose.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SpiritOfTheHarvestMoonEntity entity) {
        // This always returns the closed texture. The texture actually drawn is chosen each frame
        // in the render method from the mouth flag.
        return TEXTURE_CLOSED;
    }
}
