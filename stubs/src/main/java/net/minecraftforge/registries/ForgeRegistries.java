// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.registries;

import java.util.Iterator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Forge's views of the vanilla registries (the same maps). */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = view(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = view(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = view(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = view(BuiltInRegistries.f_256974_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = view(BuiltInRegistries.f_257049_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = view(BuiltInRegistries.f_256818_);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = view(BuiltInRegistries.f_256990_);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = view(BuiltInRegistries.f_256769_);

    private static <V> IForgeRegistry<V> view(Registry<V> registry) {
        // Only these four methods; Forge's registries also offer containsKey, getValues and more.
        return new IForgeRegistry<V>() {
            public ResourceKey<Registry<V>> getRegistryKey() { return registry.m_123023_(); }
            public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
            public V getValue(ResourceLocation id) { return registry.m_7745_(id); }
            public Iterator<V> iterator() { return registry.iterator(); }
        };
    }
}
