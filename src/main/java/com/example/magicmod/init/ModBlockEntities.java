/*
 * Registers the two block entity types through Forge's deferred register. Each supplier runs at
 * registration and ties a block entity constructor to its block from ModBlocks, so the .get()
 * calls require that block registry to be filled first.
 */
package com.example.magicmod.init;

import com.example.magicmod.MagicMod;
import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.example.magicmod.block.entity.InscriptionTableBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block entity types of the Blood Circle and the Inscription Table.
 */
public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MagicMod.MOD_ID);

    /**
     * A Blood Circle block entity can only exist on the BLOOD_CIRCLE block listed here.
     */
    public static final RegistryObject<BlockEntityType<BloodCircleBlockEntity>> BLOOD_CIRCLE_BE = BLOCK_ENTITIES.register("blood_circle",
            () -> BlockEntityType.Builder.m_155273_(BloodCircleBlockEntity::new, ModBlocks.BLOOD_CIRCLE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<InscriptionTableBlockEntity>> INSCRIPTION_TABLE_BE = BLOCK_ENTITIES.register("inscription_table",
            () -> BlockEntityType.Builder.m_155273_(InscriptionTableBlockEntity::new, ModBlocks.INSCRIPTION_TABLE.get()).m_58966_(null));
}
