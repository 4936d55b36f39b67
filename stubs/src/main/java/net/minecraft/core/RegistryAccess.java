// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.core;

/** Access to the registries (the stand-in's registries are static: see BuiltInRegistries). */
public interface RegistryAccess {
}
