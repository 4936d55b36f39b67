// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Rendering draws nothing here, so model predicates are not kept. */
public class ItemProperties {
    /**
     * Stores nothing, unlike Minecraft's registry of item predicates.
     */
    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
    }
}
