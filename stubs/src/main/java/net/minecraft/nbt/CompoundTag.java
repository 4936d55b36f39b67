// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A map of named tags. Getters give 0 / "" / false / an empty tag when the key is missing or of another type. */
public class CompoundTag implements Tag {
    /**
     * Keys keep their insertion order here, so getAllKeys iterates in the order they were put,
     * whereas Minecraft backs the tag with a HashMap, which does not keep that order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override public byte m_7060_() { return 10; }

    /** copy (deep) */
    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }

    /** put */
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type); type 99 means any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.m_7060_() == type || (type == 99 && t instanceof NumericTag);
    }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value : 0;
    }

    /** putByte */
    public void m_128344_(String key, byte value) { tags.put(key, new ByteTag(value)); }
    /** getByte */
    public byte m_128445_(String key) { return number(key).byteValue(); }
    /** putBoolean */
    public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); }
    /** getBoolean */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    /** putInt */
    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }
    /** getInt */
    public int m_128451_(String key) { return number(key).intValue(); }
    /** putLong */
    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }
    /** getLong */
    public long m_128454_(String key) { return number(key).longValue(); }
    /** putFloat */
    public void m_128350_(String key, float value) { tags.put(key, new FloatTag(value)); }
    /** getFloat */
    public float m_128457_(String key) { return number(key).floatValue(); }
    /** putDouble */
    public void m_128347_(String key, double value) { tags.put(key, new DoubleTag(value)); }
    /** getDouble */
    public double m_128459_(String key) { return number(key).doubleValue(); }

    /** putString */
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    /** getString */
    public String m_128461_(String key) { return m_128425_(key, 8) ? tags.get(key).m_7916_() : ""; }

    /** putUUID (as an int array of 4) */
    public void m_128362_(String key, UUID value) { tags.put(key, NbtUtils.m_129226_(value)); }
    /** hasUUID */
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.values.length == 4; }
    /** getUUID (fails like Minecraft when the key holds no UUID) */
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    /** getCompound */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getList: the list when its elements are of the type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /** SNBT with sorted keys, e.g. {Count:1b,id:"minecraft:stone"}. */
    @Override public String toString() {
        List<String> keys = new ArrayList<>(tags.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String k : keys) {
            if (sb.length() > 1) sb.append(',');
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(tags.get(k));
        }
        return sb.append('}').toString();
    }
}
