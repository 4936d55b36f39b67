// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

/** A number tag; the SNBT suffix marks its kind. */
public abstract class NumericTag implements Tag {
    final Number value;

    NumericTag(Number value) { this.value = value; }

    abstract String suffix();

    @Override public Tag m_6426_() { return this; }
    @Override public String toString() { return value + suffix(); }
    /**
     * Unlike Minecraft's == comparison, this makes -0.0 unequal to 0.0 and NaN equal to NaN.
     */
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
}
