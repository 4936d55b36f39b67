// Stand-in for the Curios API: a plain replacement written from how the mod calls it.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/** Implemented by an Item to act as a curio; every method has a default. */
public interface ICurioItem {
    /** Called every tick while the stack is in a curio slot. */
    default void curioTick(SlotContext slotContext, ItemStack stack) {
    }

    default boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    /** True lets a right-click with the item equip it. */
    default boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    default ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        return ICurio.DropRule.DEFAULT;
    }
}
