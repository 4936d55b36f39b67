// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A capability value made on first use; invalidate() empties it for good. */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private Supplier<? extends T> supplier;
    private T value;
    private boolean resolved;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    private T get() {
        if (!resolved && supplier != null) {
            value = supplier.get();
            resolved = true;
        }
        return supplier == null ? null : value;
    }

    public boolean isPresent() {
        return get() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = get();
        if (v != null) consumer.accept(v);
    }

    /**
     * The mapper runs at once and the result is a LazyOptional. In Forge, map returns a
     * java.util.Optional, and lazyMap is the one that defers the mapper.
     */
    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        T v = get();
        if (v == null) return empty();
        U u = mapper.apply(v);
        return u == null ? empty() : of(() -> u);
    }

    public T orElse(T other) {
        T v = get();
        return v != null ? v : other;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public void invalidate() {
        if (this == EMPTY) return;
        supplier = null;
        value = null;
    }
}
