// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer;

/** A shader program; nothing is drawn, so it carries nothing. */
public class ShaderInstance {
}
