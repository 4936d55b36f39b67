/*
 * Darkens the whole screen while the player meditates. clientTick counts the ticks in which the
 * player has a positive deep-meditation level, m_6047_ is true and motion is near zero. After a
 * 30-tick delay it raises the shared meditationAlpha, and it lowers the alpha when any condition
 * fails. render reads that alpha to fill the screen with translucent black and, when the alpha is
 * 0.85 or more, draws a centered caption.
 */
package com.example.magicmod.client;

import com.example.magicmod.mana.ClientManaData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class MeditationOverlay implements IGuiOverlay {

    // --- Estado de meditação ---
    public static float meditationAlpha = 0.0f;
    private static int stillTicks = 0;

    // Tick do client: detecção de meditação + animação (NAO com partialTick aqui)
    public static void clientTick() {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // Without a player or level the state resets, so the next session starts from zero.
        if (player == null || mc.f_91073_ == null) {
            meditationAlpha = 0f;
            stillTicks = 0;
            return;
        }

        int meditLevel = ClientManaData.getDeepMeditationLevel();
        boolean isCrouching = player.m_6047_();
        // Any m_165925_ value under 0.0001 counts as still.
        boolean isStill = player.m_20184_().m_165925_() < 0.0001;

        if (meditLevel > 0 && isCrouching && isStill) {
            stillTicks++;
            // 30 ticks de atraso para começar o overlay, depois fade progressivo
            if (stillTicks >= 30) {
                // fade in lento apos 1.5s
                float target = Math.min(1.0f, (stillTicks - 30) / 70.0f);
                meditationAlpha = Math.min(1.0f, meditationAlpha + 0.035f);
                if (meditationAlpha > target) meditationAlpha = target;
            }
        } else {
            stillTicks = 0;
            // Fades out at 0.07 per tick, twice the fade-in step, so a full overlay clears in
            // about 15 ticks.
            meditationAlpha = Math.max(0f, meditationAlpha - 0.07f);
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        // A tiny leftover alpha is skipped instead of drawing a nearly invisible fill.
        if (meditationAlpha <= 0.005f) return;

        // Alpha em 0-255 para ARGB
        int alpha = (int)(meditationAlpha * 255);
        alpha = Math.max(0, Math.min(255, alpha));
        int color = (alpha << 24) | 0x000000; // preto transparente

        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, color);

        // Texto centralizado (somente quando bem visível)
        if (meditationAlpha >= 0.85f) {
            Minecraft mc = Minecraft.m_91087_();
            String text = ClientText.t("grimal.meditation.em_transe_meditativo");
            int textWidth = mc.f_91062_.m_92895_(text);
            // Text alpha ramps from 0 at 0.85 to 200 at 1.0: at 0.925 it is 100.
            int textAlpha = (int)((meditationAlpha - 0.85f) / 0.15f * 200);
            int textColor = (textAlpha << 24) | 0xAAAAFF;
            guiGraphics.m_280056_(mc.f_91062_, text,
                (screenWidth - textWidth) / 2, screenHeight / 2 - 10,
                textColor, false);
        }
    }
}
