/*
 * Builds the mod at load time: the constructor hands each of the mod's deferred registers to the
 * mod event bus, creates and attaches the inscription recipe type and serializer registers,
 * registers the COMMON and CLIENT config specs, then subscribes three listeners. All of this is
 * wired in the constructor, before the bus fires the loading events the registers and listeners
 * wait for. Two listeners sit on the mod bus (common setup, entity attributes). The command
 * listener sits on MinecraftForge.EVENT_BUS, where RegisterCommandsEvent is posted.
 */
package com.example.magicmod;

import com.example.magicmod.command.ManaCommand;
import com.example.magicmod.config.ModClientConfigs;
import com.example.magicmod.config.ModConfigs;
import com.example.magicmod.entity.CloneEntity;
import com.example.magicmod.init.ModBlockEntities;
import com.example.magicmod.init.ModBlocks;
import com.example.magicmod.init.ModEffects;
import com.example.magicmod.init.ModEntityTypes;
import com.example.magicmod.init.ModItems;
import com.example.magicmod.init.ModMenus;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.recipe.InscriptionRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Entry point of the Grimal mod: registers the mod's content and configs on the mod bus, the
 * network channel at common setup, and the /grimal command on the Forge bus.
 */
@Mod(MagicMod.MOD_ID)
public class MagicMod {
    /**
     * Namespace of every register created with it, so the inscription recipe type and serializer
     * become grimal:inscription.
     */
    public static final String MOD_ID = "grimal";

    public MagicMod() {
        // The mod bus carries the loading events; the content registers and the setup and
        // attribute listeners attach here, not to the Forge bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntityTypes.ENTITY_TYPES.register(modBus);
        ModEffects.MOB_EFFECTS.register(modBus);
        ModMenus.MENUS.register(modBus);

        // The inscription recipes share one id for their type and their serializer.
        DeferredRegister<RecipeType<?>> recipeTypes = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, MOD_ID);
        // The supplier returns the shared singleton, so every lookup of this id yields
        // InscriptionRecipe.Type.INSTANCE rather than a new object.
        recipeTypes.register("inscription", () -> InscriptionRecipe.Type.INSTANCE);
        // The entry is added first and the register attached afterwards, so it is in place when
        // the registry event fires.
        recipeTypes.register(modBus);
        DeferredRegister<RecipeSerializer<?>> recipeSerializers = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
        recipeSerializers.register("inscription", () -> InscriptionRecipe.Serializer.INSTANCE);
        recipeSerializers.register(modBus);

        // COMMON holds the gameplay values in ModConfigs; CLIENT holds the HUD placement values
        // the client overlays read.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ModConfigs.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ModClientConfigs.SPEC);

        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::commonSetup);
        // Supplies the clone entity type's attributes; registerAttributes pairs the type with the
        // builder from CloneEntity.
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class, this::registerAttributes);
        // RegisterCommandsEvent is posted on the Forge bus, not the mod bus, so this listener must
        // be added there to see it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class, this::registerCommands);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Until this runs, Messages drops every packet it is asked to send.
        event.enqueueWork(Messages::register);
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // The clone type comes from its registry object here, inside the event, rather than at
        // construction, when the entity types are not registered yet.
        event.put(ModEntityTypes.CLONE_ENTITY.get(), CloneEntity.createAttributes().m_22265_());
    }

    private void registerCommands(RegisterCommandsEvent event) {
        // Hands the dispatcher to ManaCommand, which adds the /grimal command tree to it.
        ManaCommand.register(event.getDispatcher());
    }
}
