// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player's own menu (container id 0): the main inventory (slots 0-26) and the hotbar (27-35). */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // The real menu also has crafting, armour and offhand slots, with the main inventory at
        // 9-35 and the hotbar at 36-44.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** Shift-click moves a stack between the main inventory and the hotbar. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack before = stack.m_41777_();
        if (!(index < 27 ? m_38903_(stack, 27, 36, false) : m_38903_(stack, 0, 27, false))) return ItemStack.f_41583_;
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return before;
    }
}
