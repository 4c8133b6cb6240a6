// Stand-in for Minecraft 1.20.1's Mth (not the game): small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    /**
     * Exact sine here; the game reads a lookup table.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); } // sin
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp
    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); } // lerp
}
