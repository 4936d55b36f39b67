// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    DoubleTag(double value) { super(value); }

    /** valueOf */
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }

    @Override public byte m_7060_() { return 6; }
    @Override String suffix() { return "d"; }
}
