// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.renderer.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Records the model predicates registered for each item. */
public class ItemProperties {
    public static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> properties = new LinkedHashMap<>();

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        properties.computeIfAbsent(item, k -> new LinkedHashMap<>()).put(id, function);
    }
}
