// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * No getSlotLimit or isItemValid here, unlike Forge.
 */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** What could not be put in the slot (nothing is changed when simulate). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Up to amount items taken out of the slot (only reported when simulate). */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
