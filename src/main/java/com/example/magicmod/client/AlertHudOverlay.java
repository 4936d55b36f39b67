/*
 * Reads the alert and the config values afresh every frame, so it always draws with the latest
 * loaded settings.
 */
package com.example.magicmod.client;

import com.example.magicmod.config.ModClientConfigs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Draws the Alert Barrier's warning (ClientAlertData) on the HUD: red text aligned to the right
 * edge, placed and scaled by the client config. ClientEvents draws the same text over open
 * screens.
 */
public class AlertHudOverlay implements IGuiOverlay {

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        String alertMessage = ClientAlertData.getAlertMessage();
        // Null means no alert was set, or its count ran out in ClientAlertData.tick.
        if (alertMessage == null) return;

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92062_) return;

        float scale = ModClientConfigs.ALERT_SCALE.get().floatValue();
        int xOffset = ModClientConfigs.ALERT_X_OFFSET.get();
        int y = ModClientConfigs.ALERT_Y.get();
        Font font = minecraft.f_91062_;

        guiGraphics.m_280168_().m_85836_();
        // The right end of the scaled text sits xOffset pixels from the right edge.
        guiGraphics.m_280168_().m_252880_(screenWidth - xOffset - font.m_92895_(alertMessage) * scale, y, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
        // Drawn at the origin of the moved and scaled pose, with a shadow.
        guiGraphics.m_280056_(font, alertMessage, 0, 0, 0xFFFF5555, true);
        // Pops the pose pushed above so later overlays are neither moved nor scaled.
        guiGraphics.m_280168_().m_85849_();
    }
}
