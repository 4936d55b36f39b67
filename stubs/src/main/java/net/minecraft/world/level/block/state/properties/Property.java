// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/** A named block-state property with a fixed list of values; compared by identity. */
public abstract class Property<T extends Comparable<T>> {
    /**
     * Without an equals override, properties compare by identity here, unlike Minecraft, where
     * Property.equals compares the value class and name.
     */
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    /** getName */
    public String m_61708_() { return name; }

    /** getPossibleValues */
    public List<T> m_6908_() { return values; }

    /** getValue: the value named so (true, false, north, floor ...) */
    public Optional<T> m_6215_(String name) {
        for (T value : values) {
            if (value.toString().toLowerCase(Locale.ROOT).equals(name)) return Optional.of(value);
        }
        return Optional.empty();
    }

    @Override
    public String toString() { return name + values; }
}
