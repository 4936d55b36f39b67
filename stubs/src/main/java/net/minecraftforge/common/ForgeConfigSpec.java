// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.common;

import java.util.function.Supplier;

/** A config. Nothing is read from a file: each value is its default. */
public class ForgeConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) { return this; }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return new IntValue(defaultValue); }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return new DoubleValue(defaultValue); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T value;

        ConfigValue(T defaultValue) { this.value = defaultValue; }

        /**
         * Returns the default at any time; Forge's get throws IllegalStateException until the
         * config is loaded.
         */
        @Override public T get() { return value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue) { super(defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double defaultValue) { super(defaultValue); }
    }
}
