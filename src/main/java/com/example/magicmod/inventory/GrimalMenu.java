/*
 * Base menu that puts a subclass's own slots first, then the player's 36 inventory slots, and
 * moves shift-clicked stacks between the two groups. Subclasses must add their own slots before
 * calling addPlayerInventory, because the shift-click ranges treat indices below ownSlots as
 * theirs.
 */
package com.example.magicmod.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Base of the mod's menus: their own slots first, then the player's inventory. A shift-click
 * moves a stack from one group to the other.
 */
public abstract class GrimalMenu extends AbstractContainerMenu {
    /** Slots before the player's inventory, and how many of them a shift-click may fill. */
    private final int ownSlots;
    private final int inputSlots;

    protected GrimalMenu(MenuType<?> type, int id, int ownSlots, int inputSlots) {
        super(type, id);
        this.ownSlots = ownSlots;
        this.inputSlots = inputSlots;
    }

    /** The 27 inventory slots and the 9 hotbar slots, where the usual 176 x 166 image has them. */
    protected void addPlayerInventory(Inventory inv) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 form the main grid. For example, row 1 and column 2 is
                // index 20, drawn at x 44 and y 102.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Indices 0 to 8 are the hotbar, in one row at y 142.
            this.m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        ItemStack moved = stack.m_41777_();
        boolean fromMenu = index < ownSlots;
        // A stack in the menu's own slots goes into the player slots from ownSlots to the end. A
        // stack in the player inventory may go only into the first inputSlots slots. An empty slot
        // or a move that places nothing returns the empty stack.
        if (stack.m_41619_() || !this.m_38903_(stack, fromMenu ? ownSlots : 0, fromMenu ? this.f_38839_.size() : inputSlots, fromMenu)) {
            return ItemStack.f_41583_;
        }
        // The move shrank stack in place. An emptied slot is set to the empty stack; otherwise the
        // remainder is set back into the slot.
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        slot.m_142406_(player, moved);
        return moved;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Returns true unconditionally, so this check never ends the menu.
        return true;
    }
}
