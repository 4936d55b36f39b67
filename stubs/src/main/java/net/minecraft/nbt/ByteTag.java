// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    ByteTag(byte value) { super(value); }

    @Override public byte m_7060_() { return 1; }
    @Override String suffix() { return "b"; }
}
