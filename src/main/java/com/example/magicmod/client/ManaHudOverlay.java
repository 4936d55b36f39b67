/*
 * Reads mana and max mana from ClientManaData and the placement from the client config each frame,
 * then draws inside a moved and scaled pose so the bar and its label scale together.
 */
package com.example.magicmod.client;

import com.example.magicmod.config.ModClientConfigs;
import com.example.magicmod.mana.ClientManaData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * HUD mana bar above the hotbar, with "Mana: current / max" written over it. Its place and size
 * come from the client config: the offsets are measured from the screen's centre and bottom
 * (defaults -10 and 49), then the bar is scaled.
 */
public class ManaHudOverlay implements IGuiOverlay {
    private static final int BAR_WIDTH = 81;
    private static final int BAR_HEIGHT = 5;

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Hidden with the rest of the HUD (F1).
        if (minecraft.f_91066_.f_92062_) {
            return;
        }

        int mana = ClientManaData.getPlayerMana();
        int maxMana = ClientManaData.getPlayerMaxMana();
        float scale = ModClientConfigs.MANA_HUD_SCALE.get().floatValue();
        // Example with the default offsets on a 427x240 screen: x = 213 - 10 = 203 and y = 240 -
        // 49 = 191.
        int x = screenWidth / 2 + ModClientConfigs.MANA_HUD_X_OFFSET.get();
        int y = screenHeight - ModClientConfigs.MANA_HUD_Y_OFFSET.get();

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);

        // Fundo escuro e preenchimento azul proporcional à mana
        guiGraphics.m_280509_(0, 0, BAR_WIDTH, BAR_HEIGHT, 0xC0101030);
        // Fill width is in unscaled bar pixels and rounds down: 30 of 120 mana gives 30 * 81 / 120
        // = 20 pixels.
        guiGraphics.m_280509_(0, 0, mana * BAR_WIDTH / maxMana, BAR_HEIGHT, 0xFF2F7FFF);

        Font font = minecraft.f_91062_;
        String text = ClientText.t("grimal.skill_tree.mana", mana, maxMana);
        // Centred on the bar's 81 pixels and drawn 10 pixels above it, all in the scaled space.
        guiGraphics.m_280056_(font, text, (BAR_WIDTH - font.m_92895_(text)) / 2, -10, 0x7FBFFF, true);

        // Restores the pose pushed above so later overlays are unaffected.
        guiGraphics.m_280168_().m_85849_();
    }
}
