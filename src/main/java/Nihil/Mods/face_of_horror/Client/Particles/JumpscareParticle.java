/*
 * Client particle that flies a camera-facing jumpscare face at the viewer for 15 ticks. tick()
 * moves it along the camera's forward axis from 4 to 0.1 blocks away, grows it to MAX_SIZE and
 * fades it out. render() draws one quad directly through RenderSystem, with depth testing off so
 * it covers the world. getRenderType returns NO_RENDER, and live instances are tracked in a static
 * list that construction and remove() keep current.
 */
package Nihil.Mods.face_of_horror.Client.Particles;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class JumpscareParticle extends Particle {

    private static final float MAX_SIZE = 5.0F;
    /**
     * Lifetime in ticks; it also sets the growth, fade and approach rate, since all three scale
     * with age / lifetime.
     */
    private static final int MAX_LIFE = 15;
    private final ResourceLocation texture;
    /**
     * Radians added to roll each tick, drawn from [-0.05, 0.05) in the constructor.
     */
    private float rotationSpeed;
    private float roll = 0.0F;

    /**
     * Every particle adds itself here and removes itself on removal, and the client level's unload
     * clears it; this list is not thread-safe, so it is only touched from the client thread.
     */
    private static final List<JumpscareParticle> ACTIVE_PARTICLES = new ArrayList<>();

    /**
     * Returns the live backing list, not a copy, so any change made through it alters the tracking
     * directly.
     */
    public static List<JumpscareParticle> getActiveParticles() {
        return ACTIVE_PARTICLES;
    }

    /**
     * Side length of the quad in blocks, recomputed each tick and read by render.
     */
    private float size;

    public JumpscareParticle(ClientLevel world, double x, double y, double z) {
        super(world, x, y, z);
        this.lifetime = MAX_LIFE;

        // Floored x in the high bits mixed with nanoTime, so particles spawned at the same spot
        // usually still get different textures.
        long seed = ((long) Mth.floor(x) << 32) ^ System.nanoTime();
        this.texture = JumpscareTexturePicker.forParticle(seed);


        Player player = Minecraft.getInstance().player;
        // Starts two blocks along the player's view. X and Z come from the feet position and Y
        // from the eyes. Without a player, the spawn coordinates are kept.
        if (player != null) {
            Vec3 view = player.getViewVector(1.0F).normalize();
            double distance = 2.0;
            this.setPos(player.getX() + view.x * distance, player.getEyeY() + view.y * distance, player.getZ() + view.z * distance);
        }
        // No collision, so the particle can sit inside blocks on its path to the camera.
        this.hasPhysics = false;
        RandomSource rnd = world.getRandom();
        this.rotationSpeed = (rnd.nextFloat() - 0.5F) * 0.1F;
        this.alpha = 0.8F;

        // Встановлюємо значення для першого кадру
        this.size = 0.01f;

        // Registered on creation. remove() is the only place shown that takes it out again.
        ACTIVE_PARTICLES.add(this);
    }

    @Override
    public void tick() {
        // Post-increment: with lifetime 15, ticks see age 1..15 and the sixteenth call removes the
        // particle. The last frame is drawn at full size with alpha 0.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        float lifeProgress = (float) this.age / this.lifetime;

        // Approaches the camera linearly. At progress 0.5 the distance is 4 + 0.5 * (0.1 - 4) =
        // 2.05 blocks.
        float distance = Mth.lerp(lifeProgress, 4.0F, 0.1F);

        // Grows linearly from the constructor's 0.01 placeholder: after the first tick the size is
        // 5 / 15 ≈ 0.33.
        this.size = MAX_SIZE * lifeProgress;

        this.alpha = 1.0F - lifeProgress;
        this.roll += this.rotationSpeed;

        Minecraft mc = Minecraft.getInstance();
        Camera cam = mc.gameRenderer.getMainCamera();
        Vec3 camPos = cam.getPosition();
        Quaternionf camRot = cam.rotation();

        // Local -Z rotated by the camera quaternion gives the view direction, so the particle
        // stays centred on screen as the camera turns.
        Vector3f forward = new Vector3f(0.0F, 0.0F, -1.0F).rotate(camRot);
        Vec3 dir = new Vec3(forward.x(), forward.y(), forward.z()).normalize();

        this.setPos(camPos.x + dir.x * distance, camPos.y + dir.y * distance, camPos.z + dir.z * distance);
    }

    @Override
    public void remove() {
        // List removal is a linear scan, kept after super.remove() so the particle is marked dead
        // before it leaves tracking.
        super.remove();
        ACTIVE_PARTICLES.remove(this);
    }

    @Override
    public void render(VertexConsumer pBuffer, Camera camera, float pPartialTicks) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling off so either winding shows; depth writes and tests off so the face draws over
        // everything already rendered.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, this.texture);

        Vec3 camPos = camera.getPosition();
        // Vertices are built relative to the camera, so the quad's offset is the particle position
        // minus the camera position.
        float px = (float) (this.x - camPos.x);
        float py = (float) (this.y - camPos.y);
        float pz = (float) (this.z - camPos.z);

        // Використовуємо 'this.size', яке ми оновили у методі tick()
        float half = this.size * 0.5F;

        Vector3f v0 = new Vector3f(-half, -half, 0.0F);
        Vector3f v1 = new Vector3f(-half, half, 0.0F);
        Vector3f v2 = new Vector3f(half, half, 0.0F);
        Vector3f v3 = new Vector3f(half, -half, 0.0F);

        Quaternionf camRot = camera.rotation();
        Quaternionf rollRot = new Quaternionf().rotateZ(this.roll);
        // Roll about Z is applied first, in the quad's own plane. The camera rotation then turns
        // that plane to face the viewer.
        v0.rotate(rollRot).rotate(camRot);
        v1.rotate(rollRot).rotate(camRot);
        v2.rotate(rollRot).rotate(camRot);
        v3.rotate(rollRot).rotate(camRot);

        Tesselator tess = Tesselator.getInstance();
        BufferBuilder bb = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);

        // Clamped before scaling to a byte: alpha 0.5 becomes 127.
        int alpha = (int) (Mth.clamp(this.alpha, 0.0F, 1.0F) * 255.0F);
        // V is 1 at the bottom edge and 0 at the top, so the texture appears upright.
        bb.addVertex(px + v0.x, py + v0.y, pz + v0.z).setUv(0.0F, 1.0F).setColor(255, 255, 255, alpha);
        bb.addVertex(px + v1.x, py + v1.y, pz + v1.z).setUv(0.0F, 0.0F).setColor(255, 255, 255, alpha);
        bb.addVertex(px + v2.x, py + v2.y, pz + v2.z).setUv(1.0F, 0.0F).setColor(255, 255, 255, alpha);
        bb.addVertex(px + v3.x, py + v3.y, pz + v3.z).setUv(1.0F, 1.0F).setColor(255, 255, 255, alpha);

        MeshData mesh = bb.build();
        BufferUploader.drawWithShader(mesh);

        // Restores the state changed above to the usual defaults; other renderers that follow rely
        // on depth and culling being back on.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.NO_RENDER;
    }


    public static class Factory implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel world, double x, double y, double z, double dx, double dy, double dz) {
            // Velocity arguments are ignored; tick() sets all motion from the camera.
            return new JumpscareParticle(world, x, y, z);
        }
    }
}
