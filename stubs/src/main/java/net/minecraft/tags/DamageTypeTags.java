// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Damage type tags; which types each one holds is decided in DamageSource. */
public interface DamageTypeTags {
    /**
     * Only four of vanilla's damage type tags; vanilla reads their members from tag files.
     */
    TagKey<DamageType> f_268745_ = create("is_fire");
    TagKey<DamageType> f_268549_ = create("is_fall");
    TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    TagKey<DamageType> f_268415_ = create("is_explosion");

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
    }
}
