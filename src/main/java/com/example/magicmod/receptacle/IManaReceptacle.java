/*
 * Defines how mana-holding items report and change the mana kept on their own stacks. The fill
 * ratio and the fullness check are both built from the stored amount and the capacity.
 */
package com.example.magicmod.receptacle;

import net.minecraft.world.item.ItemStack;

/**
 * An item that stores mana in its own stack: the mana receptacle and its kinds (phylactery, runic
 * core, collapsed star). Both amount methods return how much was actually moved; with simulate set
 * they change nothing.
 */
public interface IManaReceptacle {

    int getStoredMana(ItemStack stack);

    void setStoredMana(ItemStack stack, int mana);

    int getMaxCapacity(ItemStack stack);

    int receiveMana(ItemStack stack, int amount, boolean simulate);

    int extractMana(ItemStack stack, int amount, boolean simulate);

    /**
     * Stored mana divided by capacity (1 when full); 0 when the capacity is not positive.
     */
    default float getFillRatio(ItemStack stack) {
        int max = getMaxCapacity(stack);
        if (max <= 0) return 0.0f;
        // For example, 250 stored in a capacity of 1000 gives 0.25. The result is not capped, so a
        // stack holding more than its capacity gives more than 1.
        return (float) getStoredMana(stack) / max;
    }

    default boolean isFull(ItemStack stack) {
        return getStoredMana(stack) >= getMaxCapacity(stack);
    }
}
