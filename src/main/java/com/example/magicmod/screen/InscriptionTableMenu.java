/*
 * Builds the inscription table's container straight on the table's own item handler. It adds five
 * input slots in a row, a result slot that refuses any stack put into it, and then the player
 * inventory. Edits in the slots go straight to the table's stored items.
 */
package com.example.magicmod.screen;

import com.example.magicmod.block.entity.InscriptionTableBlockEntity;
import com.example.magicmod.init.ModMenus;
import com.example.magicmod.inventory.GrimalMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Menu of the inscription table: the five inputs and the result of the table's item handler (the
 * table matches its recipe itself) above the player's inventory. Taking the result uses up one of
 * each input. The table syncs no values, so data is not read.
 */
public class InscriptionTableMenu extends GrimalMenu {

    /** The client's menu, for the table at the position the server sent. */
    public InscriptionTableMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The client finds the table from the position in the buffer, looked up in the player's
        // own level.
        this(id, inv, (InscriptionTableBlockEntity) inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()), null);
    }

    public InscriptionTableMenu(int id, Inventory inv, InscriptionTableBlockEntity table, ContainerData data) {
        // Six table slots follow: the five inputs, then the result.
        super(ModMenus.INSCRIPTION_TABLE_MENU.get(), id, 6, 5);
        ItemStackHandler items = table.getItemHandler();
        for (int i = 0; i < 5; i++) {
            // The inputs are 18 apart starting at x 26, so slot 0 is at 26 and slot 4 at 98, all
            // at y 35.
            this.m_38897_(new SlotItemHandler(items, i, 26 + i * 18, 35));
        }
        this.m_38897_(new SlotItemHandler(items, 5, 134, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                for (int i = 0; i < 5; i++) {
                    // One item is taken from each of the five inputs, including slots past the
                    // recipe's input list, which are empty whenever the recipe matched.
                    items.extractItem(i, 1, false);
                }
                super.m_142406_(player, stack);
            }
        });
        addPlayerInventory(inv);
    }
}
