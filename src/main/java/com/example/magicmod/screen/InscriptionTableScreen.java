/*
 * Shows the inscription table menu through the shared base screen with the texture named
 * inscription_table. The slots come from InscriptionTableMenu.
 */
package com.example.magicmod.screen;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen of the inscription table: five inputs and the result. */
public class InscriptionTableScreen extends GrimalMenuScreen<InscriptionTableMenu> {

    public InscriptionTableScreen(InscriptionTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, "inscription_table");
    }
}
