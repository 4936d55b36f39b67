// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public interface RandomSource {
    /** Seeds in a fixed sequence, so that a run of the same lines plays the same way. */
    AtomicLong SEEDS = new AtomicLong(20L);

    /** create */
    static RandomSource m_216327_() {
        // Counter-seeded, so runs repeat; Minecraft's create() picks a fresh unique seed.
        Random random = new Random(SEEDS.getAndIncrement());
        return new RandomSource() {
            public double m_188500_() { return random.nextDouble(); }
            public float m_188501_() { return random.nextFloat(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
        };
    }

    /** nextDouble */
    double m_188500_();

    /** nextFloat */
    float m_188501_();

    /** nextInt(bound) */
    int m_188503_(int bound);
}
