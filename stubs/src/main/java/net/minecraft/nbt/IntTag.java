// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    IntTag(int value) { super(value); }

    @Override public byte m_7060_() { return 3; }
    @Override String suffix() { return ""; }
}
