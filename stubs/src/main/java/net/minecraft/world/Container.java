// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** removeItem: splits up to amount off the stack in the slot */
    default ItemStack m_7407_(int slot, int amount) {
        // Minecraft's Container leaves removeItem and setChanged abstract; here both have
        // defaults.
        ItemStack taken = m_8020_(slot).m_41620_(amount);
        m_6596_();
        return taken;
    }

    /** getMaxStackSize */
    default int m_6893_() { return 64; }

    /** setChanged */
    default void m_6596_() {}
}
