// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.Block;

/** Rendering draws nothing here, so render layers are not kept. */
public class ItemBlockRenderTypes {
    public static void setRenderLayer(Block block, RenderType type) {
    }
}
