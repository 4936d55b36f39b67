/*
 * Builds the staff's menu on both sides with a single-slot handler loaded from the staff's scroll
 * tag. Any change in the slot rewrites or removes that tag on the same staff stack, so the staff
 * always holds the scroll shown in the menu.
 */
package com.example.magicmod.inventory;

import com.example.magicmod.init.ModMenus;
import com.example.magicmod.item.CondensationStaffItem;
import com.example.magicmod.item.IStaffSpell;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Menu of the condensation staff: one slot for a large spell scroll (an IStaffSpell item), kept in
 * the staff's "ScrollItem" tag, above the player's inventory.
 */
public class StaffMenu extends GrimalMenu {

    /** The client's menu, built from the staff stack the server sent. */
    public StaffMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.m_130267_());
    }

    public StaffMenu(int id, Inventory inv, ItemStack staff) {
        // One own slot, and shift-clicks from the inventory may target it.
        super(ModMenus.STAFF_MENU.get(), id, 1, 1);
        ItemStackHandler scroll = new ItemStackHandler(1) {
            @Override
            protected void onContentsChanged(int slot) {
                // Written back into the held staff, which reads it with ItemStack.m_41712_.
                ItemStack stack = getStackInSlot(0);
                // An emptied slot removes the tag instead of storing an empty stack, so a staff
                // with no scroll has no TAG_SCROLL key.
                if (stack.m_41619_()) staff.m_41784_().m_128473_(CondensationStaffItem.TAG_SCROLL);
                else staff.m_41784_().m_128365_(CondensationStaffItem.TAG_SCROLL, stack.m_41739_(new CompoundTag()));
            }
        };
        // With no tag or no key the slot starts empty. Loading through setStackInSlot fires
        // onContentsChanged, which writes the same scroll back into the tag.
        if (staff.m_41782_() && staff.m_41783_().m_128441_(CondensationStaffItem.TAG_SCROLL)) {
            scroll.setStackInSlot(0, ItemStack.m_41712_(staff.m_41783_().m_128469_(CondensationStaffItem.TAG_SCROLL)));
        }
        // The lone slot sits at x 80 and y 35.
        this.m_38897_(new SlotItemHandler(scroll, 0, 80, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // The test is on the item's class, so any stack of an IStaffSpell item is
                // accepted.
                return stack.m_41720_() instanceof IStaffSpell;
            }
        });
        addPlayerInventory(inv);
    }
}
