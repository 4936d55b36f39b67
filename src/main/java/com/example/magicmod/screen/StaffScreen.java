/*
 * Shows the staff menu through the shared base screen, drawing the texture named staff; the slot
 * itself comes from StaffMenu.
 */
package com.example.magicmod.screen;

import com.example.magicmod.inventory.StaffMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen of the condensation staff's scroll slot. */
public class StaffScreen extends GrimalMenuScreen<StaffMenu> {

    public StaffScreen(StaffMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, "staff");
    }
}
