// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.items;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

/** A fixed number of item slots; subclasses hear about changes through onContentsChanged. */
public class ItemStackHandler implements IItemHandlerModifiable, INBTSerializable<CompoundTag> {
    private ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // An index out of range throws ArrayIndexOutOfBoundsException here; Forge checks the index
        // first and throws its own RuntimeException.
        return stacks[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    /** Adds to an empty slot or to the same item (same tag), up to the stack's max size; returns the rest. */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack here = stacks[slot];
        if (stack.m_41619_() || !here.m_41619_() && !ItemStack.m_150942_(here, stack)) return stack;
        int room = stack.m_41741_() - here.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            ItemStack next = stack.m_41777_();
            next.m_41764_(here.m_41613_() + moved);
            stacks[slot] = next;
            onContentsChanged(slot);
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(moved);
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    /** Takes up to amount items out of the slot (only reports them when simulate). */
    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = stacks[slot];
        if (amount <= 0 || stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(Math.min(amount, Math.min(stack.m_41613_(), stack.m_41741_())));
        if (!simulate) {
            ItemStack rest = stack.m_41777_();
            rest.m_41774_(taken.m_41613_());
            stacks[slot] = rest.m_41619_() ? ItemStack.f_41583_ : rest;
            onContentsChanged(slot);
        }
        return taken;
    }

    protected void onContentsChanged(int slot) {
    }

    /** {"Items": [{"Slot": i, item...}], "Size": n}, empty slots left out. */
    @Override
    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", i);
            stacks[i].m_41739_(item);
            items.add(item);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items);
        tag.m_128405_("Size", stacks.length);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // No onLoad hook follows loading here, unlike Forge's handler, which calls onLoad at the
        // end of deserializeNBT.
        stacks = new ItemStack[tag.m_128441_("Size") ? tag.m_128451_("Size") : stacks.length];
        Arrays.fill(stacks, ItemStack.f_41583_);
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.m_41712_(item);
        }
    }
}
