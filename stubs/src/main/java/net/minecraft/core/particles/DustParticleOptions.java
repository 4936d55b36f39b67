// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    /**
     * The color and scale are dropped; Minecraft stores them.
     */
    public DustParticleOptions(Vector3f color, float scale) {
    }
}
