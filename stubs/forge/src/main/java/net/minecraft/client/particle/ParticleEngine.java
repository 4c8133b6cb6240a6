// Stand-in for Minecraft 1.20.1's ParticleEngine (not the game): particle providers, the live particles, their ticks and their recorded rendering.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FrameRecorder;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final TextureManager textureManager;
    private ClientLevel level;
    private final Random random = new Random();

    public ParticleEngine(TextureManager textureManager) { this.textureManager = textureManager; }

    public <T extends ParticleOptions> void registerProvider(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); } // Forge: register(type, provider)
    public void setLevel(ClientLevel level) { this.level = level; particles.clear(); }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double dx, double dy, double dz) { // createParticle
        ParticleProvider<T> p = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (p == null || level == null) return null;
        Particle particle = p.m_6966_(options, level, x, y, z, dx, dy, dz);
        // Joins the live list at once; the game queues new particles and adds them on its next
        // tick, up to a cap per render type.
        if (particle != null) particles.add(particle);
        return particle;
    }
    // The client side of ServerLevel.sendParticles: one particle moving by the offsets when count is 0, else count particles spread by them.
    public void spawnFromServer(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (count == 0) { m_107370_(options, x, y, z, dx * speed, dy * speed, dz * speed); return; }
        for (int i = 0; i < count; i++)
            m_107370_(options, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
    }
    public void tick() { for (Particle p : new ArrayList<>(particles)) { p.m_5989_(); if (!p.m_107276_()) particles.remove(p); } }
    public void render(Camera camera, float partialTick) {
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        for (Particle p : particles) byType.computeIfAbsent(p.m_7556_(), t -> new ArrayList<>()).add(p);
        Tesselator tesselator = Tesselator.m_85913_();
        // Begins and ends the render type around each particle; the game begins it once, draws
        // every particle of that type, then ends it.
        byType.forEach((type, list) -> {
            for (Particle p : list) {
                FrameRecorder.owner("particle " + p.getClass().getSimpleName() + " age " + p.f_107224_);
                type.m_6505_(tesselator.m_85915_(), textureManager);
                p.m_5744_(tesselator.m_85915_(), camera, partialTick);
                type.m_6294_(tesselator);
            }
        });
    }
}
