// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item.crafting;

/** A kind of recipe, compared by identity. */
public interface RecipeType<T extends Recipe<?>> {
}
