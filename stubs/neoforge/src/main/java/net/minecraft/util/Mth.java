// Stand-in for Minecraft 1.21.1's Mth (not the game): small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    /**
     * Exact Math.sin here, whereas Minecraft's Mth.sin and Mth.cos read a lookup table.
     */
    public static float sin(float r) { return (float) Math.sin(r); }
    public static float cos(float r) { return (float) Math.cos(r); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
}
