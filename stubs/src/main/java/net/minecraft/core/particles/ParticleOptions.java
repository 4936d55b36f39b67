// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.core.particles;

/** What a particle call draws; the stand-in draws nothing. */
public interface ParticleOptions {
}
