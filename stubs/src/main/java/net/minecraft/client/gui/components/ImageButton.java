// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A button drawn from a texture; it has no message. */
public class ImageButton extends Button {
    public ImageButton(int x, int y, int width, int height, int xTexStart, int yTexStart, int yDiffTex,
                       ResourceLocation texture, int textureWidth, int textureHeight, Button.OnPress onPress) {
        // The texture and its offsets are dropped.
        super(x, y, width, height, Component.m_237119_(), onPress);
    }
}
