// Stand-in for Minecraft 1.21.1's Particle (not the game): a client-only effect that lives some ticks.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z;
    protected int age, lifetime;
    protected float alpha = 1.0F;
    protected boolean hasPhysics = true, removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        lifetime = (int) (4.0F / (level.random.nextFloat() * 0.9F + 0.1F));
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /**
     * Only ages the particle, while the game's tick also applies gravity, movement by speed and
     * friction.
     */
    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) remove();
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }

    @Override public String toString() { return getClass().getSimpleName() + String.format(java.util.Locale.ROOT, " at %.2f %.2f %.2f age %d/%d", x, y, z, age, lifetime); }
}
