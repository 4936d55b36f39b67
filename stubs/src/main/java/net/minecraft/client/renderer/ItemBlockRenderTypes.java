// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;

/** Records the render layer given to each block. */
public class ItemBlockRenderTypes {
    public static final Map<Block, RenderType> layers = new LinkedHashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        layers.put(block, type);
    }
}
