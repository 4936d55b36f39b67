// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only fifteen vanilla damage type keys; vanilla DamageTypes also has others, such as drown and
 * starve, with no field here.
 */
public interface DamageTypes {
    ResourceKey<DamageType> f_268631_ = key("in_fire");
    ResourceKey<DamageType> f_268450_ = key("lightning_bolt");
    ResourceKey<DamageType> f_268468_ = key("on_fire");
    ResourceKey<DamageType> f_268546_ = key("lava");
    ResourceKey<DamageType> f_268612_ = key("in_wall");
    ResourceKey<DamageType> f_268671_ = key("fall");
    ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    ResourceKey<DamageType> f_268566_ = key("generic");
    ResourceKey<DamageType> f_268515_ = key("magic");
    ResourceKey<DamageType> f_268493_ = key("wither");
    ResourceKey<DamageType> f_268464_ = key("mob_attack");
    ResourceKey<DamageType> f_268556_ = key("player_attack");
    ResourceKey<DamageType> f_268534_ = key("arrow");
    ResourceKey<DamageType> f_268530_ = key("indirect_magic");
    ResourceKey<DamageType> f_268565_ = key("explosion");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }
}
