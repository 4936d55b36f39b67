// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

import java.util.Arrays;

/** An int array; UUIDs are stored as four ints. */
public class IntArrayTag implements Tag {
    /**
     * Unlike Minecraft's IntArrayTag, a list of IntTags, this stub has no list methods.
     */
    final int[] values;

    public IntArrayTag(int[] values) { this.values = values; }

    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(values.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) sb.append(i > 0 ? "," : "").append(values[i]);
        return sb.append(']').toString();
    }
}
