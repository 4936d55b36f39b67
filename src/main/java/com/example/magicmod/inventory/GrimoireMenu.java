/*
 * Builds the grimoire's menu on both sides over a MAX_SLOTS handler that mirrors the grimoire's
 * scroll tags. The slots are loaded from the grimoire stack when the menu is built. Each later
 * change to a slot is written straight back into that same stack, so the grimoire's data stays
 * current while the menu is open.
 */
package com.example.magicmod.inventory;

import com.example.magicmod.init.ModMenus;
import com.example.magicmod.item.BoundGrimoireItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Menu of the bound grimoire: its five scroll compartments (the Slot_0..Slot_4 tags, read and
 * written through BoundGrimoireItem's helpers) above the player's inventory. A grimoire cannot go
 * into a compartment.
 */
public class GrimoireMenu extends GrimalMenu {

    /** The client's menu, built from the grimoire stack the server sent. */
    public GrimoireMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.m_130267_());
    }

    public GrimoireMenu(int id, Inventory inv, ItemStack grimoire) {
        // Own slots and shift-click targets are both MAX_SLOTS, so a shift-click from the
        // inventory may fill any compartment.
        super(ModMenus.GRIMOIRE_MENU.get(), id, BoundGrimoireItem.MAX_SLOTS, BoundGrimoireItem.MAX_SLOTS);
        ItemStackHandler scrolls = new ItemStackHandler(BoundGrimoireItem.MAX_SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                // Written back into the held grimoire.
                BoundGrimoireItem.setScrollInSlot(grimoire, slot, getStackInSlot(slot));
            }
        };
        for (int i = 0; i < BoundGrimoireItem.MAX_SLOTS; i++) {
            // setStackInSlot also fires onContentsChanged, which writes each loaded scroll back
            // into its slot tag unchanged.
            scrolls.setStackInSlot(i, BoundGrimoireItem.getScrollInSlot(grimoire, i));
            // Compartments sit in one row, 18 pixels apart from x 44, so slot 4 is at x 116 and y
            // 35.
            this.m_38897_(new SlotItemHandler(scrolls, i, 44 + i * 18, 35) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Every item other than a grimoire is accepted, not only scrolls.
                    return !(stack.m_41720_() instanceof BoundGrimoireItem);
                }
            });
        }
        addPlayerInventory(inv);
    }
}
