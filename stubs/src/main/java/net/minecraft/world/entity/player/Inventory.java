// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: 36 main slots (0-8 the hotbar), 4 armor slots and the offhand. As a Container the
 * slots are numbered 0-35 main, 36-39 armor (feet to head), 40 offhand.
 */
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = emptyList(36);
    public final List<ItemStack> f_35975_ = emptyList(4);
    public final List<ItemStack> f_35976_ = emptyList(1);
    private final List<List<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /**
     * Puts the stack in: first onto stacks of the same item and tag (selected slot, offhand, then the main
     * slots), then into empty main slots. The given stack shrinks by what went in; true if anything did
     * (a creative player takes everything).
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        if (f_35977_ >= 0 && f_35977_ < 9) merge(f_35974_, f_35977_, stack);
        merge(f_35976_, 0, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) merge(f_35974_, i, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack put = stack.m_41777_();
            put.m_41764_(moved);
            f_35974_.set(i, put);
            stack.m_41774_(moved);
        }
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private static void merge(List<ItemStack> list, int index, ItemStack stack) {
        ItemStack there = list.get(index);
        if (stack.m_41619_() || there.m_41619_() || !ItemStack.m_150942_(there, stack)) return;
        int moved = Math.min(stack.m_41613_(), there.m_41741_() - there.m_41613_());
        if (moved <= 0) return;
        there.m_41769_(moved);
        stack.m_41774_(moved);
    }

    /** Drops every stack into the world (death). */
    public void m_36071_() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** Takes over another inventory's slots and selection (respawn copies). */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /** Saves the non-empty slots, each with its "Slot" number. */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag tag = stack.m_41739_(new CompoundTag());
            // Writes the container index 0-40 as an int, while Minecraft writes a byte with armor
            // at 100-103 and the offhand at 150.
            tag.m_128405_("Slot", i);
            list.add(tag);
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            // m_6836_ ignores indices above 40, so a save written by Minecraft loses its armor and
            // offhand here; Minecraft also skips empty stacks when loading.
            m_6836_(tag.m_128451_("Slot"), ItemStack.m_41712_(tag));
        }
    }
}
