// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.resources;

import net.minecraft.core.Registry;

import java.util.HashMap;
import java.util.Map;

/**
 * A location within a registry (the registry itself named by a location under minecraft:root). Keys
 * are interned, as in Minecraft: the same registry and location always give the same object, so == works.
 */
public class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    /**
     * A plain HashMap, neither synchronized nor weak; Minecraft interns keys in a thread-safe weak
     * interner.
     */
    private static final Map<String, ResourceKey<?>> VALUES = new HashMap<>();

    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> of(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry + " / " + location, k -> new ResourceKey<>(registry, location));
    }

    /** create: the key of a location in the registry named by registryKey. */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return of(registryKey.location, location);
    }

    /** createRegistryKey: the key that names a registry. */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName) {
        return of(ROOT, registryName);
    }

    /** location */
    public ResourceLocation m_135782_() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
