// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

/** Every state of an owner (a block): one per combination of its properties' values. */
public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(combo);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> values : combos) {
            Map<Property<?>, Comparable<?>> fixed = Collections.unmodifiableMap(values);
            states.put(fixed, factory.apply(owner, fixed));
        }
    }

    /** any: the first state */
    public S m_61090_() {
        return states.values().iterator().next();
    }

    /** getProperty: the property with that name, or null */
    public Property<?> m_61081_(String name) {
        for (Property<?> property : properties) {
            if (property.m_61708_().equals(name)) return property;
        }
        return null;
    }

    /** The state with exactly these property values, or null. */
    S state(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... added) {
            // Nothing is checked, unlike vanilla's add, which rejects a property name given twice.
            // A repeated property here makes repeated combinations that collapse to one map key,
            // and the later state replaces the earlier.
            properties.addAll(List.of(added));
            return this;
        }

        /** Builds the definition, making each state with factory(owner, values). */
        public StateDefinition<O, S> build(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
