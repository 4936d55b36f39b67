// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Factories of damage sources (Level.damageSources(), Entity.damageSources()). */
public class DamageSources {
    private DamageSource source(ResourceKey<DamageType> type) {
        // A new source per call; Minecraft's DamageSources reuses one per plain type.
        return new DamageSource(type, null, null);
    }

    public DamageSource m_269548_() { return source(DamageTypes.f_268450_); }

    public DamageSource m_269387_() { return source(DamageTypes.f_268468_); }

    public DamageSource m_268989_() { return source(DamageTypes.f_268671_); }

    public DamageSource m_269341_() { return source(DamageTypes.f_268724_); }

    public DamageSource m_269264_() { return source(DamageTypes.f_268566_); }

    public DamageSource m_269425_() { return source(DamageTypes.f_268515_); }

    public DamageSource m_269251_() { return source(DamageTypes.f_268493_); }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageTypes.f_268464_, mob, mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageTypes.f_268556_, player, player);
    }

    public DamageSource m_269418_(Entity arrow, @Nullable Entity owner) {
        return new DamageSource(DamageTypes.f_268534_, arrow, owner);
    }

    public DamageSource m_269104_(Entity direct, @Nullable Entity causing) {
        return new DamageSource(DamageTypes.f_268530_, direct, causing);
    }

    public DamageSource m_269036_(@Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(DamageTypes.f_268565_, direct, causing);
    }
}
