// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The creative inventory screen; here it shows the player's inventory menu. */
public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<AbstractContainerMenu> {
    public CreativeModeInventoryScreen(Player player) {
        super(player.f_36095_, player.m_150109_(), Component.m_237119_());
    }

    /**
     * No tabs or item picker are drawn or handled here.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {}
}
