// Stand-in for Minecraft 1.20.1's Vec3 (not the game): an immutable 3D vector.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double f_82479_, f_82480_, f_82481_; // x, y, z

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }

    public static Vec3 m_82512_(BlockPos p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5); } // atCenterOf
    /**
     * This uses exact double trigonometry, whereas Minecraft uses its float sine table, so results
     * can differ slightly in the last digits.
     */
    public static Vec3 m_82498_(float pitch, float yaw) { // directionFromRotation
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw) - Math.PI;
        double cp = -Math.cos(-p);
        return new Vec3(Math.sin(y) * cp, Math.sin(-p), Math.cos(y) * cp);
    }
    public double m_7096_() { return f_82479_; } // x
    public double m_7098_() { return f_82480_; } // y
    public double m_7094_() { return f_82481_; } // z
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); } // add
    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.f_82479_, v.f_82480_, v.f_82481_); } // add
    public Vec3 m_82546_(Vec3 v) { return m_82520_(-v.f_82479_, -v.f_82480_, -v.f_82481_); } // subtract
    public Vec3 m_82490_(double s) { return new Vec3(f_82479_ * s, f_82480_ * s, f_82481_ * s); } // scale
    public Vec3 m_82542_(double x, double y, double z) { return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z); } // multiply
    public double m_82526_(Vec3 v) { return f_82479_ * v.f_82479_ + f_82480_ * v.f_82480_ + f_82481_ * v.f_82481_; } // dot
    public Vec3 m_82537_(Vec3 v) { return new Vec3(f_82480_ * v.f_82481_ - f_82481_ * v.f_82480_, f_82481_ * v.f_82479_ - f_82479_ * v.f_82481_, f_82479_ * v.f_82480_ - f_82480_ * v.f_82479_); } // cross
    public double m_82553_() { return Math.sqrt(m_82526_(this)); } // length
    public Vec3 m_82541_() { double l = m_82553_(); return l < 1.0E-4 ? ZERO : m_82490_(1 / l); } // normalize
    public double m_82557_(Vec3 v) { return m_82546_(v).m_82526_(m_82546_(v)); } // distanceToSqr
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.f_82480_ == f_82480_ && v.f_82481_ == f_82481_; }
    @Override public int hashCode() { return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_); }
    /**
     * Rounds each component to two decimals, whereas Minecraft prints full double precision.
     */
    @Override public String toString() { return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", f_82479_, f_82480_, f_82481_); }
}
