// Stand-in for Minecraft 1.20.1's RandomSource (not the game): the game's random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { Random r = new Random(); return new RandomSource() {
        public float m_188501_() { return r.nextFloat(); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public double m_188500_() { return r.nextDouble(); }
    }; }
    float m_188501_(); // nextFloat
    int m_188503_(int bound); // nextInt
    double m_188500_(); // nextDouble
}
