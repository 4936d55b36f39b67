// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.f_256747_);
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_);
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.f_256939_);
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = new Registry<>(Registries.f_256929_);
    /** BLOCK_ENTITY_TYPE */
    public static final Registry<BlockEntityType<?>> f_257049_ = new Registry<>(Registries.f_256922_);
    /** MENU */
    public static final Registry<MenuType<?>> f_256818_ = new Registry<>(Registries.f_256798_);
    /** RECIPE_TYPE */
    public static final Registry<RecipeType<?>> f_256990_ = new Registry<>(Registries.f_256954_);
    /** RECIPE_SERIALIZER */
    public static final Registry<RecipeSerializer<?>> f_256769_ = new Registry<>(Registries.f_256764_);

    /** Every registry, in the order the host posts RegisterEvent: blocks, items, then the rest. */
    public static final List<Registry<?>> ORDER = List.of(f_256975_, f_257033_, f_256780_, f_256974_, f_257049_, f_256818_,
            f_256990_, f_256769_);

    /** The registry a key names. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> registry : ORDER) {
            if (registry.m_123023_().equals(key)) return (Registry<T>) registry;
        }
        // Keys that have no registry in ORDER, such as damage type, dimension and dimension type,
        // reach this throw, although Registries defines them.
        throw new IllegalArgumentException("Unknown registry " + key);
    }
}
