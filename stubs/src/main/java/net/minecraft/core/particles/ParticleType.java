// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    /**
     * The flag is ignored, whereas Minecraft keeps it on the type.
     */
    protected ParticleType(boolean overrideLimiter) {
    }
}
