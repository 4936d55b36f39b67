// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots over containers plus the stack carried by the mouse. The server's menu is the real one;
 * the client's copy is refreshed from it by sync() after each step.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        // The real addSlot also sets the slot's index to its position and starts tracking the slot
        // for change broadcasts.
        f_38839_.add(slot);
        return slot;
    }

    /** The server tells the client about changed slots; here the host's sync() copies them. */
    public void m_38946_() {
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    /** Closing: the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        // The real menu does this only for a server player, and drops the stack instead when that
        // player is dead or disconnected.
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /** A click on slot 'index': button 0 is the left button, 1 the right one. */
    public void m_150399_(int index, int button, ClickType type, Player player) {
        // Out-of-range indexes are ignored, so a click outside the window does nothing here, while
        // in the real game it drops the carried stack.
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = m_7648_(player, index);
            // The real menu repeats while the slot still holds the same item, with tags ignored
            // and no cap of 64.
            for (int guard = 0; !moved.m_41619_() && ItemStack.m_150942_(slot.m_7993_(), moved) && guard < 64; guard++) {
                moved = m_7648_(player, index);
            }
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried));
                slot.m_5852_(carried.m_41620_(n));
            }
        } else {
            if (carried.m_41619_()) {
                int n = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                ItemStack taken = slot.m_6201_(Math.min(n, inSlot.m_41741_()));
                carried = taken;
                slot.m_142406_(player, taken);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    int room = slot.m_5866_(carried) - inSlot.m_41613_();
                    int n = Math.min(button == 0 ? carried.m_41613_() : 1, room);
                    if (n > 0) {
                        inSlot.m_41769_(n);
                        carried.m_41774_(n);
                        slot.m_5852_(inSlot);
                    }
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack held = carried;
                    carried = inSlot;
                    slot.m_5852_(held);
                    slot.m_142406_(player, inSlot);
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int n = Math.min(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_());
                if (n > 0) {
                    ItemStack taken = slot.m_6201_(n);
                    carried.m_41769_(taken.m_41613_());
                    slot.m_142406_(player, taken);
                }
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
        slot.m_6654_();
    }

    /** Moves as much of 'stack' as fits into slots start..end-1: first onto equal stacks, then into one empty slot. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                if (!in.m_41619_() && ItemStack.m_150942_(stack, in)) {
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    int n = Math.min(stack.m_41613_(), max - in.m_41613_());
                    if (n > 0) {
                        stack.m_41774_(n);
                        in.m_41769_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }

    /** Host side: makes this client menu show what the server's menu holds. */
    public void sync(AbstractContainerMenu server) {
        for (int i = 0; i < f_38839_.size() && i < server.f_38839_.size(); i++) {
            ItemStack want = server.f_38839_.get(i).m_7993_();
            Slot slot = f_38839_.get(i);
            if (!ItemStack.m_41728_(slot.m_7993_(), want)) slot.m_5852_(want.m_41777_());
        }
        carried = server.carried.m_41777_();
    }
}
