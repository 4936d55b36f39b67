/*
 * Shows the grimoire menu through the shared base screen with the texture file named grimoire. All
 * slot layout lives in GrimoireMenu and in that image.
 */
package com.example.magicmod.screen;

import com.example.magicmod.inventory.GrimoireMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen of the bound grimoire's five scroll compartments. */
public class GrimoireScreen extends GrimalMenuScreen<GrimoireMenu> {

    public GrimoireScreen(GrimoireMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, "grimoire");
    }
}
