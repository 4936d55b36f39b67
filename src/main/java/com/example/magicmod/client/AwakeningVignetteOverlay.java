/*
 * A fading red veil driven by a countdown in static fields: trigger sets both counts, clientTick
 * lowers one, and render takes the alpha from their ratio.
 */
package com.example.magicmod.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The crimson flash of the eye's awakening: a red veil over the whole screen that fades out over
 * the ticks given to trigger.
 */
public class AwakeningVignetteOverlay implements IGuiOverlay {

    private static int ticksLeft = 0;
    /**
     * Length given to the last trigger, kept so render can scale the alpha against it.
     */
    private static int totalTicks = 0;

    /**
     * Starts the veil at full strength; a new trigger restarts it.
     */
    public static void trigger(int ticks) {
        ticksLeft = ticks;
        totalTicks = ticks;
    }

    // Chamado uma vez por tick do cliente (ClientEvents)
    public static void clientTick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        // Also keeps the division below sound: while ticksLeft is above 0, totalTicks is at least
        // as large.
        if (ticksLeft <= 0) return;

        // Alpha falls from 160 to 0 as the ticks run out.
        int alpha = 160 * ticksLeft / totalTicks;
        // Example: trigger(40) followed by 10 client ticks gives 160 * 30 / 40 = 120; the alpha
        // goes in the top byte over the dark red RGB.
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, (alpha << 24) | 0x8B0000);
    }
}
