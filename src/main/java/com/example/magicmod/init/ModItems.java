/*
 * Registers every item of the mod with Forge's deferred registry, grouped into Blood Circle
 * scrolls, catalysts, the eye and mana receptacles, spell scrolls, and the staff, grimoire and
 * table. Each registry path is its field's name in lower case. Every entry is a supplier, so no
 * item is built until registration runs. The two BlockItem entries call get() on ModBlocks'
 * RegistryObjects inside their suppliers, which relies on Forge registering blocks before items.
 */
package com.example.magicmod.init;

import com.example.magicmod.MagicMod;
import com.example.magicmod.item.BloodContractScrollItem;
import com.example.magicmod.item.BoundGrimoireItem;
import com.example.magicmod.item.CondensationStaffItem;
import com.example.magicmod.item.ExplosiveCondensationScrollItem;
import com.example.magicmod.item.FireballScrollItem;
import com.example.magicmod.item.FrontierScrollItem;
import com.example.magicmod.item.FrostOrbScrollItem;
import com.example.magicmod.item.MobProtectionScrollItem;
import com.example.magicmod.item.ParasiticTouchScrollItem;
import com.example.magicmod.item.RedstoneReceiverScrollItem;
import com.example.magicmod.item.RedstoneTransmitterScrollItem;
import com.example.magicmod.item.ShadowCloneScrollItem;
import com.example.magicmod.item.SpellScrollItem;
import com.example.magicmod.item.StoneCannonScrollItem;
import com.example.magicmod.item.WallScrollItem;
import com.example.magicmod.item.WindGustScrollItem;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.item.receptacle.CollapsedStarItem;
import com.example.magicmod.item.receptacle.EtherPhylacteryItem;
import com.example.magicmod.item.receptacle.ManaReceptacleItem;
import com.example.magicmod.item.receptacle.RunicCoreItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's items. Items that need a stack size, rarity or durability set it in their own
 * constructor, so each gets plain properties here.
 */
public class ModItems {
    /**
     * Entries resolve only after this register's registration event; get() before then throws.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MagicMod.MOD_ID);

    // --- Pergaminhos do Círculo de Sangue ---
    public static final RegistryObject<Item> SPELL_SCROLL = ITEMS.register("spell_scroll",
            () -> new SpellScrollItem(new Item.Properties()));
    /** The blank scroll: placing it lays a scroll block that a Blood Circle can be drawn on. */
    public static final RegistryObject<Item> SCROLL = ITEMS.register("scroll",
            () -> new BlockItem(ModBlocks.SCROLL_BLOCK.get(), new Item.Properties()));
    /**
     * Like SPELL_SCROLL, these two scrolls take their behaviour from their own classes. Of the
     * Blood Circle group, only SCROLL places a block.
     */
    public static final RegistryObject<Item> REDSTONE_TRANSMITTER_SCROLL = ITEMS.register("redstone_transmitter_scroll",
            () -> new RedstoneTransmitterScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> REDSTONE_RECEIVER_SCROLL = ITEMS.register("redstone_receiver_scroll",
            () -> new RedstoneReceiverScrollItem(new Item.Properties()));

    // --- Catalisadores ---
    public static final RegistryObject<Item> COAL_CATALYST = ITEMS.register("coal_catalyst",
            () -> new Item(new Item.Properties()));
    /**
     * Like COAL_CATALYST above, a bare Item with no subclass, so it has no use action of its own.
     * Anything that reacts to a catalyst can only recognise it by comparing against these
     * registered items.
     */
    public static final RegistryObject<Item> IRON_CATALYST = ITEMS.register("iron_catalyst",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> COPPER_CATALYST = ITEMS.register("copper_catalyst",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GOLD_CATALYST = ITEMS.register("gold_catalyst",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> LAPIS_CATALYST = ITEMS.register("lapis_catalyst",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> REDSTONE_CATALYST = ITEMS.register("redstone_catalyst",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DIAMOND_CATALYST = ITEMS.register("diamond_catalyst",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMERALD_CATALYST = ITEMS.register("emerald_catalyst",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> QUARTZ_CATALYST = ITEMS.register("quartz_catalyst",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ENDER_PEARL_CATALYST = ITEMS.register("ender_pearl_catalyst",
            () -> new Item(new Item.Properties()));
    /**
     * The last of eleven catalysts, all registered the same way with default properties.
     */
    public static final RegistryObject<Item> ENDER_EYE_CATALYST = ITEMS.register("ender_eye_catalyst",
            () -> new Item(new Item.Properties()));

    // --- Olho e receptáculos de mana ---
    public static final RegistryObject<Item> CRIMSON_INSIGHT_EYE = ITEMS.register("crimson_insight_eye",
            () -> new CrimsonInsightEyeItem(new Item.Properties()));
    /** The plain receptacle, below the phylactery's 1000. */
    public static final RegistryObject<Item> MANA_RECEPTACLE = ITEMS.register("mana_receptacle",
            () -> new ManaReceptacleItem(new Item.Properties(), 500));
    /**
     * Unlike MANA_RECEPTACLE, which is given 500, no capacity is passed here; EtherPhylacteryItem
     * supplies its own.
     */
    public static final RegistryObject<Item> ETHER_PHYLACTERY = ITEMS.register("ether_phylactery",
            () -> new EtherPhylacteryItem(new Item.Properties()));
    /**
     * RunicCoreItem likewise takes no capacity argument.
     */
    public static final RegistryObject<Item> RUNIC_CORE = ITEMS.register("runic_core",
            () -> new RunicCoreItem(new Item.Properties()));
    /**
     * CollapsedStarItem likewise takes no capacity argument.
     */
    public static final RegistryObject<Item> COLLAPSED_STAR = ITEMS.register("collapsed_star",
            () -> new CollapsedStarItem(new Item.Properties()));

    // --- Pergaminhos de feitiço ---
    public static final RegistryObject<Item> FIREBALL_SCROLL = ITEMS.register("fireball_scroll",
            () -> new FireballScrollItem(new Item.Properties()));
    /**
     * Each spell scroll from here down is its own item class built with default properties.
     */
    public static final RegistryObject<Item> FRONTIER_SCROLL = ITEMS.register("frontier_scroll",
            () -> new FrontierScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> FROST_ORB_SCROLL = ITEMS.register("frost_orb_scroll",
            () -> new FrostOrbScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> MOB_PROTECTION_SCROLL = ITEMS.register("mob_protection_scroll",
            () -> new MobProtectionScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> PARASITIC_TOUCH_SCROLL = ITEMS.register("parasitic_touch_scroll",
            () -> new ParasiticTouchScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_CLONE_SCROLL = ITEMS.register("shadow_clone_scroll",
            () -> new ShadowCloneScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> STONE_CANNON_SCROLL = ITEMS.register("stone_cannon_scroll",
            () -> new StoneCannonScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> WALL_SCROLL = ITEMS.register("wall_scroll",
            () -> new WallScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> WIND_GUST_SCROLL = ITEMS.register("wind_gust_scroll",
            () -> new WindGustScrollItem(new Item.Properties()));
    /**
     * The Blood Contract scroll follows the same pattern as the other spell scrolls.
     */
    public static final RegistryObject<Item> BLOOD_CONTRACT_SCROLL = ITEMS.register("blood_contract_scroll",
            () -> new BloodContractScrollItem(new Item.Properties()));
    public static final RegistryObject<Item> EXPLOSIVE_CONDENSATION_SCROLL = ITEMS.register("explosive_condensation_scroll",
            () -> new ExplosiveCondensationScrollItem(new Item.Properties()));

    // --- Cajado, grimório e mesa ---
    public static final RegistryObject<Item> CONDENSATION_STAFF = ITEMS.register("condensation_staff",
            () -> new CondensationStaffItem(new Item.Properties()));
    /**
     * BoundGrimoireItem stores up to MAX_SLOTS scrolls in its tag, which GrimoireMenu edits.
     */
    public static final RegistryObject<Item> BOUND_GRIMOIRE = ITEMS.register("bound_grimoire",
            () -> new BoundGrimoireItem(new Item.Properties()));
    /**
     * A second BlockItem, placing ModBlocks.INSCRIPTION_TABLE. Its menu is
     * ModMenus.INSCRIPTION_TABLE_MENU, registered under the same path in the menu registry.
     */
    public static final RegistryObject<Item> INSCRIPTION_TABLE = ITEMS.register("inscription_table",
            () -> new BlockItem(ModBlocks.INSCRIPTION_TABLE.get(), new Item.Properties()));
}
