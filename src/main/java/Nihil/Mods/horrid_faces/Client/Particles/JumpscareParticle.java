/*
 * Draws a short-lived textured quad that stays in front of the camera and rushes toward the viewer
 * while growing and fading. The constructor picks a texture from a seed and builds a render type
 * for this particle that carries that texture. Each update recomputes the position from the
 * current camera, so the quad follows the view. The render method turns that position into a
 * camera-facing, spinning, scaled quad. The render type turns depth testing, depth writes and
 * culling off before the batch is drawn and turns them back on afterwards, so the quad is drawn
 * over the scene.
 */
package Nihil.Mods.horrid_faces.Client.Particles;

import Nihil.Mods.horrid_faces.Client.JumpscareTexturePicker;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class JumpscareParticle extends Particle {
    private final ResourceLocation texture;
    private final ParticleRenderType renderType;
    private final float maxSize = 5.0f;
    private final int maxLife = 15;
    private float size = 0.01f;
    private float alpha = 0.8f;
    private float rotationSpeed;
    private float rotation = 0.0f;

    public JumpscareParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        // f_107225_ is the limit that the update compares its counter against, so the quad lasts
        // for maxLife (15) updates.
        this.f_107225_ = maxLife;
        
        // The seed puts floor(x) in the high 32 bits and mixes in the nanosecond clock, so two
        // particles at the same x still get different seeds.
        long seed = ((long)Mth.m_14107_(x) << 32) ^ System.nanoTime();
        this.texture = JumpscareTexturePicker.forParticle(seed);
        // Each particle gets its own render type instance holding its texture, because that type
        // binds the texture when it sets up drawing.
        this.renderType = new JumpscareRenderType(texture);

        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            // The quad starts 2 units along the player's normalised m_20252_ vector. The first
            // update replaces this position with one based on the camera.
            Vec3 viewVec = player.m_20252_(1.0f).m_82541_();
            double distance = 2.0;

            f_107212_ = player.m_20185_() + viewVec.f_82479_ * distance;
            f_107213_ = player.m_20188_() + viewVec.f_82480_ * distance;
            f_107214_ = player.m_20189_() + viewVec.f_82481_ * distance;

            f_107217_ = 0;
            f_107216_ = 0;
            f_107215_ = 0;
        }

        RandomSource random = level.m_213780_();
        // (r - 0.5) * 0.1 maps a random float in [0,1) to [-0.05, 0.05). Rotation is added in
        // degrees each update, so the total spin over 15 updates stays under 0.75 degrees.
        this.rotationSpeed = (random.m_188501_() - 0.5f) * 0.1f;
        this.rotation = 0.0f;
    }

    @Override
    public void m_5989_() {
        // The post-increment compares the old count. With f_107225_ = 15, calls at counts 0 to 14
        // carry on, and the call that finds 15 removes the particle.
        if (f_107224_++ >= this.f_107225_) {
            m_107274_();
            return;
        }

        // Progress runs from 1/15 to 15/15. For example, at count 3 it is 0.2, which gives
        // distance 4 - 3.9 * 0.2 = 3.22, size 1.0 and alpha 0.8.
        float progress = (float) this.f_107224_ / this.f_107225_;
        float startDistance = 4.0f;
        float endDistance = 0.1f;
        float currentDistance = startDistance + (endDistance - startDistance) * progress;

        this.size = maxSize * progress;
        this.alpha = 1.0f - progress;

        this.rotation += this.rotationSpeed;

        Minecraft mc = Minecraft.m_91087_();
        Camera cam = mc.f_91063_.m_109153_();
        Vec3 camPos = cam.m_90583_();
        Quaternionf camRot = cam.m_253121_();


        Vector3f forward = new Vector3f(0, 0, 1);
        // Applying the camera rotation to local +Z gives the placement direction, so the quad
        // moves with the camera's orientation every update.
        forward.rotate(camRot);
        Vec3 dir = new Vec3(forward.x(), forward.y(), forward.z()).m_82541_();


        f_107212_ = camPos.m_7096_() + dir.f_82479_ * currentDistance;
        f_107213_ = camPos.m_7098_() + dir.f_82480_ * currentDistance;
        f_107214_ = camPos.m_7094_() + dir.f_82481_ * currentDistance;

        f_107217_ = 0;
        f_107216_ = 0;
        f_107215_ = 0;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 cameraPos = camera.m_90583_();

        // Positions are made relative to the camera here. The fields set by the last update are
        // used as they are, with no partialTicks interpolation.
        float x = (float) (f_107212_ - cameraPos.m_7096_());
        float y = (float) (f_107213_ - cameraPos.m_7098_());
        float z = (float) (f_107214_ - cameraPos.m_7094_());

        Quaternionf cameraRotation = camera.m_253121_();
        
        // The order matters. First translate to the spot, then turn by the camera rotation so the
        // quad faces the view. Next spin about the quad's own Z axis (degrees times 0.017453292
        // gives radians). Last, scale the unit quad so each side equals size.
        Matrix4f matrix = new Matrix4f()
            .identity()
            .translate(x, y, z)
            .rotate(cameraRotation)
            .rotate(this.rotation * 0.017453292f, new Vector3f(0, 0, 1))
            .scale(size, size, size);

        // Packed light with 0xF0 in both halves is the maximum block and sky level, so world
        // lighting does not darken the quad.
        int light = 0x00F000F0;
        int red = 255;
        int green = 255;
        int blue = 255;
        // Alpha 0.8 becomes 204 here. Once alpha reaches 0 in the last update, the quad is fully
        // transparent.
        int alpha = (int)(this.alpha * 255);
        float minU = 0;
        float maxU = 1;
        float minV = 0;
        float maxV = 1;

        Vector3f[] vertices = new Vector3f[] {
            new Vector3f(-0.5f, -0.5f, 0),
            new Vector3f(-0.5f, 0.5f, 0),
            new Vector3f(0.5f, 0.5f, 0),
            new Vector3f(0.5f, -0.5f, 0)
        };
        // V = 1 goes with the two lower corners, so the top row of the texture lands on the top
        // edge.
        float[][] uvs = new float[][] {
            {minU, maxV}, {minU, minV}, {maxU, minV}, {maxU, maxV}
        };

        for (int i = 0; i < 4; i++) {
            Vector3f v = vertices[i];
            Vector3f tv = new Vector3f();
            // mulPosition applies the whole matrix, including translation, and writes into tv, so
            // the corner vectors themselves are left unchanged.
            v.mulPosition(matrix, tv);
            buffer.m_5483_(tv.x(), tv.y(), tv.z())
                .m_7421_(uvs[i][0], uvs[i][1])
                .m_6122_(red, green, blue, alpha)
                .m_85969_(light)
                .m_5752_();
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return renderType;
    }

    /**
     * Wraps this particle's batch in GL state changes. The setup and teardown methods must stay
     * paired, or the depth and cull changes would carry over into later drawing.
     */
    private static class JumpscareRenderType implements ParticleRenderType {
        private final ResourceLocation texture;

        public JumpscareRenderType(ResourceLocation texture) {
            this.texture = texture;
        }

        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            // Turning off depth test and depth writes makes the quad draw over all geometry and
            // leaves the depth buffer untouched for later draws.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172820_);
            RenderSystem.setShaderTexture(0, this.texture);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            // The batch is drawn before the state is restored, so the quads still use the settings
            // from setup.
            tesselator.m_85914_();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel world, double x, double y, double z, double dx, double dy, double dz) {
            return new JumpscareParticle(world, x, y, z);
        }
    }
}
