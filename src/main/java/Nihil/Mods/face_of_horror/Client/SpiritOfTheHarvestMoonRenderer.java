/*
 * Draws the harvest-moon spirit as one full-bright 4×4 textured quad that bobs and turns toward
 * the camera entity. Its pitch is clamped to ±45°. Synced entity data supplies a target fade and
 * the mouth state, which selects the open or closed texture. The displayed fade eases toward its
 * target each frame and is kept per entity in a weak map.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class SpiritOfTheHarvestMoonRenderer extends EntityRenderer<SpiritOfTheHarvestMoonEntity> {
    private static final ResourceLocation TEXTURE_CLOSED =
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "textures/entity/boss/harvest_moon_spirit_closed.png");
    private static final ResourceLocation TEXTURE_OPEN =
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "textures/entity/boss/harvest_moon_spirit_open.png");

    // Максимальний кут нахилу в градусах (45°)
    private static final float MAX_PITCH_DEG = 45.0f;

    /**
     * The fade value of each spirit drawn by this renderer, so each fades on its own.
     */
    private final Map<SpiritOfTheHarvestMoonEntity, Float> currentAlpha = new WeakHashMap<>();

    public SpiritOfTheHarvestMoonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(SpiritOfTheHarvestMoonEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float targetAlpha = entity.getEntityData().get(SpiritOfTheHarvestMoonEntity.DATA_ALPHA);
        // Moves 1% of the remaining gap per frame, so speed depends on frame rate. From 0 toward 1
        // it takes about 69 frames to reach 0.5.
        float alpha = Mth.lerp(0.01f, this.currentAlpha.getOrDefault(entity, 0.0f), targetAlpha);
        this.currentAlpha.put(entity, alpha);
        // The eased value is stored before this check, so a spirit that is invisible now keeps
        // fading in on later frames.
        if (alpha < 0.01f) {
            return;
        }

        poseStack.pushPose();

        // --- Анімація "левітації" по висоті ---
        float gameTime = entity.level().getGameTime() + partialTicks;
        // Bob of ±0.1 blocks with a period of 2π / 0.05 ≈ 126 ticks, smoothed by partialTicks.
        float oscillation = Mth.sin(gameTime * 0.05f) * 0.1f;
        poseStack.translate(0.0F, oscillation, 0.0F);

        // --- Логіка "Погляду" ---
        Entity cameraEntity = this.entityRenderDispatcher.camera.getEntity();
        if (cameraEntity == null) {
            // Pops before returning so the pose stack stays balanced for the renderers that
            // follow.
            poseStack.popPose();
            return;
        }

        Vec3 cameraPos = cameraEntity.getEyePosition(partialTicks);
        // Aims from the body's mid-height, including this frame's bob, so the facing matches where
        // the quad is drawn.
        Vec3 entityPos = entity.position().add(0, entity.getBbHeight() / 2.0f + oscillation, 0);
        Vec3 direction = cameraPos.subtract(entityPos).normalize();

        // atan2(x, z) is 0 when the camera lies along +Z. Turning about Y by this angle points the
        // quad's +Z normal at the camera.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.x, direction.z));
        float pitch = (float) Math.toDegrees(Math.asin(direction.y));

        // Обмеження вертикального кута
        pitch = Mth.clamp(pitch, -MAX_PITCH_DEG, MAX_PITCH_DEG);

        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        // Rotating +Z about X by -pitch gives a normal with y = sin(pitch), tilting the face up or
        // down toward the camera.
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));

        // 3. Вибір відповідної текстури
        boolean isMouthOpen = entity.getEntityData().get(SpiritOfTheHarvestMoonEntity.DATA_IS_MOUTH_OPEN);
        ResourceLocation currentTexture = isMouthOpen ? TEXTURE_OPEN : TEXTURE_CLOSED;

        // 4. Малювання площини
        PoseStack.Pose last = poseStack.last();
        int alphaByte = (int) (alpha * 255.0F);

        // The quad spans x from -2 to 2 and y from 0 to 4 above the entity origin, so the
        // rotations pivot at its base rather than its centre.
        float halfWidth = 2.0f;
        float height = 4.0f;
        int fullBrightLight = 15728880; // Максимальне світло

        // Corners go bottom-left, top-left, top-right, bottom-right, with U running from 1 to 0
        // left to right, so the texture is mirrored horizontally.
        VertexConsumer glow = buffer.getBuffer(ModRenderTypes.face(currentTexture));

        // Вершина 1
        glow.addVertex(last.pose(), -halfWidth, 0.0f, 0.0f)
                .setColor(255, 255, 255, alphaByte)
                .setUv(1.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(fullBrightLight)
                .setNormal(last, 0.0f, 0.0f, 1.0f);
        // Вершина 2
        glow.addVertex(last.pose(), -halfWidth, height, 0.0f)
                .setColor(255, 255, 255, alphaByte)
                .setUv(1.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(fullBrightLight)
                .setNormal(last, 0.0f, 0.0f, 1.0f);
        // Вершина 3
        glow.addVertex(last.pose(), halfWidth, height, 0.0f)
                .setColor(255, 255, 255, alphaByte)
                .setUv(0.0f, 0.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(fullBrightLight)
                .setNormal(last, 0.0f, 0.0f, 1.0f);
        // Вершина 4
        glow.addVertex(last.pose(), halfWidth, 0.0f, 0.0f)
                .setColor(255, 255, 255, alphaByte)
                .setUv(0.0f, 1.0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(fullBrightLight)
                .setNormal(last, 0.0f, 0.0f, 1.0f);

        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(SpiritOfTheHarvestMoonEntity entity) {
        // Only a fallback: render chooses between the open and closed textures itself from the
        // mouth state.
        return TEXTURE_CLOSED; // Повертаємо базову, але ми її перевизначаємо
    }
}
