// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags (normally all of one type). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {}

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    /**
     * set and add accept any tag here, while Minecraft's ListTag throws
     * UnsupportedOperationException when a tag's type differs from the element type the list
     * already has.
     */
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    /** getElementType: the id of the elements, 0 when empty. */
    public byte m_7264_() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }

    /** getCompound: the compound at i, or a new empty one. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString: a string element's text; other elements give their SNBT, out of range gives "". */
    public String m_128778_(int i) {
        if (i < 0 || i >= size()) return "";
        Tag t = get(i);
        return t.m_7060_() == 8 ? t.m_7916_() : t.toString();
    }

    /** getDouble */
    public double m_128772_(int i) {
        return i >= 0 && i < size() && get(i) instanceof DoubleTag d ? d.value.doubleValue() : 0.0;
    }

    /** getFloat */
    public float m_128775_(int i) {
        return i >= 0 && i < size() && get(i) instanceof FloatTag f ? f.value.floatValue() : 0.0F;
    }

    @Override public byte m_7060_() { return 9; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < size(); i++) sb.append(i > 0 ? "," : "").append(get(i));
        return sb.append(']').toString();
    }
}
