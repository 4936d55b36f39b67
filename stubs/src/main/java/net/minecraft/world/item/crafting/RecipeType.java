// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A kind of recipe, compared by identity. */
public interface RecipeType<T extends Recipe<?>> {
    /** Forge: a recipe type named by the id */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return new RecipeType<T>() {
            @Override
            public String toString() { return id.toString(); }
        };
    }
}
