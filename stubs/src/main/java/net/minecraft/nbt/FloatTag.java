// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    FloatTag(float value) { super(value); }

    /** valueOf */
    public static FloatTag m_128566_(float value) { return new FloatTag(value); }

    @Override public byte m_7060_() { return 5; }
    @Override String suffix() { return "f"; }
}
