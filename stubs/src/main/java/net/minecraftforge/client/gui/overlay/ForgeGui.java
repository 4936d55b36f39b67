// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

/** Forge's HUD, handed to every overlay. */
public class ForgeGui extends Gui {
    /**
     * Ignores minecraft; Forge passes it on to Gui.
     */
    public ForgeGui(Minecraft minecraft) {}
}
