// Stand-in for Minecraft 1.21.1's ParticleEngine (not the game): the particle providers and the live particles.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public <T extends ParticleOptions> void registerProvider(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }

    public void setLevel(ClientLevel level) { this.level = level; particles.clear(); }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<T> p = (ParticleProvider<T>) providers.get(options.getType());
        Particle particle = p == null || level == null ? null : p.createParticle(options, level, x, y, z, dx, dy, dz);
        // The particle goes straight into the live list, without the game's pending queue or its
        // cap per render type.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) {
            p.tick();
            if (!p.isAlive()) particles.remove(p);
        }
    }

    public List<Particle> particles() { return particles; }
}
