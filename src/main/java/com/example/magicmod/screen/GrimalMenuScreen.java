/*
 * Gives the mod's container screens one shared background. Each subclass names a texture file, and
 * the base draws that image as the background layer beneath the slots.
 */
package com.example.magicmod.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Base of the screens of the mod's menus: the menu's background texture under the slots, with
 * the title label of AbstractContainerScreen.
 */
public abstract class GrimalMenuScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    private final ResourceLocation background;

    protected GrimalMenuScreen(T menu, Inventory inv, Component title, String texture) {
        super(menu, inv, title);
        // The name becomes a path in the grimal namespace; for example, "staff" gives
        // grimal:textures/gui/container/staff.png.
        this.background = new ResourceLocation("grimal", "textures/gui/container/" + texture + ".png");
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280218_(background, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }
}
