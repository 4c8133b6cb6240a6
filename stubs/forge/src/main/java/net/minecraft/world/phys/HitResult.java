// Stand-in for Minecraft 1.20.1's HitResult (not the game): where a ray ended and what it hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }
    public abstract Type m_6662_(); // getType
    public Vec3 m_82450_() { return location; } // getLocation
}
