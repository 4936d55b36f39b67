// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    LongTag(long value) { super(value); }

    @Override public byte m_7060_() { return 4; }
    @Override String suffix() { return "L"; }
}
