// Stand-in for Minecraft 1.20.1's Particle (not the game): a client particle with position, motion, age and lifetime.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel f_107208_; // level
    protected double f_107209_, f_107210_, f_107211_; // xo, yo, zo
    protected double f_107212_, f_107213_, f_107214_; // x, y, z
    protected double f_107215_, f_107216_, f_107217_; // xd, yd, zd
    protected int f_107224_; // age
    protected int f_107225_; // lifetime
    protected boolean f_107220_; // removed

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = this.f_107209_ = x; this.f_107213_ = this.f_107210_ = y; this.f_107214_ = this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (level.f_46441_.m_188501_() * 0.9F + 0.1F));
    }

    public void m_5989_() { // tick
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) { m_107274_(); return; }
        // Plain motion only; the game also applies gravity, friction and block collision.
        f_107212_ += f_107215_; f_107213_ += f_107216_; f_107214_ += f_107217_;
    }
    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks); // render
    public abstract ParticleRenderType m_7556_(); // getRenderType
    public void m_107274_() { f_107220_ = true; } // remove
    public boolean m_107276_() { return !f_107220_; } // isAlive
}
