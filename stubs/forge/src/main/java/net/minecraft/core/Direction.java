// Stand-in for Minecraft 1.20.1's Direction (not the game): the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;
    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int m_122429_() { return dx; } // getStepX
    public int stepY() { return dy; }
    public int m_122431_() { return dz; } // getStepZ
    public String m_122433_() { return name().toLowerCase(java.util.Locale.ROOT); } // getName
    public static Direction m_122402_(String name) { for (Direction d : values()) if (d.m_122433_().equals(name)) return d; return null; } // byName
    /**
     * A zero vector gives DOWN here, since any dot beats the start; the game starts from a tiny
     * positive best and keeps NORTH.
     */
    public static Direction m_122366_(double x, double y, double z) { // getNearest
        Direction best = NORTH; double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) { double dot = x * d.dx + y * d.dy + z * d.dz; if (dot > bestDot) { bestDot = dot; best = d; } }
        return best;
    }
    // The horizontal facing of a yaw in degrees (yaw 0 faces south, 90 west).
    public static Direction fromYRot(double yaw) { return new Direction[]{SOUTH, WEST, NORTH, EAST}[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)]; }
    public Direction m_122427_() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); }; } // getClockWise
    public Direction m_122428_() { return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> throw new IllegalStateException("Unable to get CCW facing of " + this); }; } // getCounterClockWise
}
