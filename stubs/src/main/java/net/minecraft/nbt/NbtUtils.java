// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

import java.util.UUID;

public class NbtUtils {
    /** createUUID: four ints, most significant first. */
    public static IntArrayTag m_129226_(UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    /** loadUUID: reads the four ints back; anything else is an error. */
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag a) || a.values.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag with length 4, but found " + tag);
        }
        int[] v = a.values;
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }
}
