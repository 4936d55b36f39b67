// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.item;

import java.util.ArrayList;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Air, the vanilla items the mod, its recipes and the tests use, and a block item (same id) for every
 * vanilla block, all registered under minecraft: ids.
 */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /**
     * The real iron sword is a SwordItem with attack attributes that wears down on hits; this
     * plain Item has only the durability.
     */
    public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties()));
    public static final Item f_42532_ = register("ink_sac", new Item(new Item.Properties()));
    public static final Item f_42413_ = register("coal", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item f_42534_ = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42692_ = register("quartz", new Item(new Item.Properties()));
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42545_ = register("ender_eye", new Item(new Item.Properties()));

    static {
        Block air = Blocks.f_50016_;
        for (ResourceLocation id : new ArrayList<>(BuiltInRegistries.f_256975_.m_6566_())) {
            Block block = BuiltInRegistries.f_256975_.m_7745_(id);
            // In the real game, blocks such as water, fire and redstone wire have no item; here
            // every block gets a plain BlockItem under its own id.
            if (block != air && !BuiltInRegistries.f_257033_.m_7804_(id)) {
                Registry.m_122965_(BuiltInRegistries.f_257033_, id, new BlockItem(block, new Item.Properties()));
            }
        }
    }

    private static Item register(String name, Item item) {
        return Registry.m_122961_(BuiltInRegistries.f_257033_, name, item);
    }
}
