// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.dimension;

/** Only named by keys (Registries.DIMENSION_TYPE); the stand-in's dimensions all span y -64..319. */
public class DimensionType {
}
