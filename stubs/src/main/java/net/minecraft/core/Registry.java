// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Values by id, in registration order. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<Registry<T>> key;
    /**
     * Ids or values that are not registered give null from get and getKey here in every registry,
     * whereas Minecraft's defaulted registries, such as block, item and entity type, return their
     * default entry.
     */
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    /** register: adds a value under an id (once) and returns it */
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        // Only a repeated id is refused here; Minecraft also refuses any registration once the
        // registry is frozen.
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.m_135782_());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** register: adds a value under minecraft:name (or ns:path) and returns it */
    public static <V, T extends V> T m_122961_(Registry<V> registry, String name, T value) {
        return m_122965_(registry, new ResourceLocation(name), value);
    }

    /** key */
    public ResourceKey<Registry<T>> m_123023_() { return key; }

    /** getKey: the id of a value, or null */
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    /** get: the value of an id, or null */
    public T m_7745_(ResourceLocation id) { return byId.get(id); }

    /** getOptional */
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

    /** keySet */
    public Set<ResourceLocation> m_6566_() { return byId.keySet(); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
