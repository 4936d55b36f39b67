// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over one slot of an item handler. */
public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(new SimpleContainer(0), index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public ItemStack m_7993_() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
    }

    /** A stack changed in place: setting it again lets the handler hear about it. */
    @Override
    public void m_6654_() {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, m_7993_());
    }

    @Override
    public int m_6641_() {
        // Fixed here; Forge asks the handler's getSlotLimit.
        return 64;
    }

    @Override
    public ItemStack m_6201_(int amount) {
        ItemStack stack = m_7993_().m_41777_();
        // Splits a copy and stores the rest, where Forge calls the handler's extractItem.
        ItemStack taken = stack.m_41620_(amount);
        m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return taken;
    }
}
