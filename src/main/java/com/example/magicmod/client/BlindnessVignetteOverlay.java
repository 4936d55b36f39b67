/*
 * Reads blindness from ClientManaData each frame and draws four rectangles; the left and right
 * bands fill only the span between the top and bottom bands, so no area is drawn twice.
 */
package com.example.magicmod.client;

import com.example.magicmod.mana.ClientManaData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Darkens the screen edges as ocular blindness grows: black bands that thicken and deepen with
 * ClientManaData's blindness (0..1000); nothing at 0.
 */
public class BlindnessVignetteOverlay implements IGuiOverlay {

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        int blindness = ClientManaData.getBlindness();
        if (blindness <= 0) return;

        // The ratio is not clamped, so it stays within 0..1 only while blindness stays within
        // 0..1000.
        float ratio = blindness / 1000f;
        // At full blindness each band covers a quarter of the screen at alpha 200 of 255.
        int alpha = (int) (ratio * 200);
        // Black, with only the alpha byte set.
        int color = alpha << 24;
        // Example: blindness 500 on a 320x240 screen gives ratio 0.5, alpha 100, side bands 40 px
        // wide and top and bottom bands 30 px high.
        int bandX = (int) (ratio * screenWidth / 4);
        int bandY = (int) (ratio * screenHeight / 4);

        guiGraphics.m_280509_(0, 0, screenWidth, bandY, color);
        guiGraphics.m_280509_(0, screenHeight - bandY, screenWidth, screenHeight, color);
        guiGraphics.m_280509_(0, bandY, bandX, screenHeight - bandY, color);
        guiGraphics.m_280509_(screenWidth - bandX, bandY, screenWidth, screenHeight - bandY, color);
    }
}
