/*
 * Registers the mod's nine entity types with Forge's deferred registry. Each entry builds its type
 * inside a supplier from a constructor reference, a MobCategory, two floats given to m_20699_ and
 * an id string given to m_20712_. The clone's player-sized 0.6 by 1.8 shows that those two floats
 * size the entity. The projectiles and the ritual share 0.5 by 0.5 and the builders 0.1 by 0.1.
 * The clone is registered under the path shadow_clone, not under its field name.
 */
package com.example.magicmod.init;

import com.example.magicmod.MagicMod;
import com.example.magicmod.entity.CloneEntity;
import com.example.magicmod.entity.ContractRitualEntity;
import com.example.magicmod.entity.DomeBuilderEntity;
import com.example.magicmod.entity.FireballProjectileEntity;
import com.example.magicmod.entity.FrostOrbProjectileEntity;
import com.example.magicmod.entity.LaserBeamEntity;
import com.example.magicmod.entity.RhoAiasEntity;
import com.example.magicmod.entity.StoneCannonProjectileEntity;
import com.example.magicmod.entity.WallBuilderEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types. None of them spawns naturally, so all are MISC; the builders and the ritual are
 * small invisible helpers.
 */
public class ModEntityTypes {
    /**
     * The types below resolve only after this register's registration event; get() before then
     * throws.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MagicMod.MOD_ID);

    /**
     * The type is built when registration runs. The constructor reference is what the type uses to
     * create each new instance.
     */
    public static final RegistryObject<EntityType<FireballProjectileEntity>> FIREBALL_PROJECTILE = ENTITY_TYPES.register("fireball_projectile",
            () -> EntityType.Builder.<FireballProjectileEntity>m_20704_(FireballProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("fireball_projectile"));
    /**
     * As in every entry here, the string passed to m_20712_ repeats the registry path.
     */
    public static final RegistryObject<EntityType<StoneCannonProjectileEntity>> STONE_CANNON_PROJECTILE = ENTITY_TYPES.register("stone_cannon_projectile",
            () -> EntityType.Builder.<StoneCannonProjectileEntity>m_20704_(StoneCannonProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("stone_cannon_projectile"));
    public static final RegistryObject<EntityType<FrostOrbProjectileEntity>> FROST_ORB_PROJECTILE = ENTITY_TYPES.register("frost_orb_projectile",
            () -> EntityType.Builder.<FrostOrbProjectileEntity>m_20704_(FrostOrbProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("frost_orb_projectile"));
    /**
     * The wall and dome builders get the smallest box registered here.
     */
    public static final RegistryObject<EntityType<WallBuilderEntity>> WALL_BUILDER = ENTITY_TYPES.register("wall_builder",
            () -> EntityType.Builder.<WallBuilderEntity>m_20704_(WallBuilderEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F).m_20712_("wall_builder"));
    public static final RegistryObject<EntityType<DomeBuilderEntity>> DOME_BUILDER = ENTITY_TYPES.register("dome_builder",
            () -> EntityType.Builder.<DomeBuilderEntity>m_20704_(DomeBuilderEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F).m_20712_("dome_builder"));
    /** The size of a player, whose look the clone copies. */
    public static final RegistryObject<EntityType<CloneEntity>> CLONE_ENTITY = ENTITY_TYPES.register("shadow_clone",
            () -> EntityType.Builder.<CloneEntity>m_20704_(CloneEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20712_("shadow_clone"));
    /**
     * At 3 by 3 blocks, the largest box registered here.
     */
    public static final RegistryObject<EntityType<RhoAiasEntity>> RHO_AIAS_ENTITY = ENTITY_TYPES.register("rho_aias",
            () -> EntityType.Builder.<RhoAiasEntity>m_20704_(RhoAiasEntity::new, MobCategory.MISC)
                    .m_20699_(3.0F, 3.0F).m_20712_("rho_aias"));
    /** Nothing spawns it; the staff's beam is drawn by ClientEvents instead. */
    public static final RegistryObject<EntityType<LaserBeamEntity>> LASER_BEAM = ENTITY_TYPES.register("laser_beam",
            () -> EntityType.Builder.<LaserBeamEntity>m_20704_(LaserBeamEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("laser_beam"));
    /**
     * Same 0.5 by 0.5 box as the three projectiles.
     */
    public static final RegistryObject<EntityType<ContractRitualEntity>> CONTRACT_RITUAL = ENTITY_TYPES.register("contract_ritual",
            () -> EntityType.Builder.<ContractRitualEntity>m_20704_(ContractRitualEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("contract_ritual"));
}
