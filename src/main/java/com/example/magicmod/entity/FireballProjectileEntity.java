/*
 * On any hit, and only on the server, the fireball takes a cube around the hit point. It hurts
 * each living entity inside except its owner through hurtTarget, shows one particle and plays a
 * sound, then removes itself.
 */
package com.example.magicmod.entity;

import com.example.magicmod.init.ModEntityTypes;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Fireball of the fireball scroll and of the staff's fragmentation mode: it bursts where it hits,
 * hurting every living thing but its caster within the blast radius.
 */
public class FireballProjectileEntity extends AbstractSpellProjectile {
    private boolean fragment;

    public FireballProjectileEntity(EntityType<? extends FireballProjectileEntity> type, Level level) {
        super(type, level);
    }

    public FireballProjectileEntity(Level level, LivingEntity owner) {
        super(ModEntityTypes.FIREBALL_PROJECTILE.get(), level, owner);
    }

    /** A fragment (the staff's rapid fire) bursts over half the radius. */
    public void setFragment(boolean fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The client copy stops here, leaving the hurting and removal to the server.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        // The tooltip's figures: 3 x (1 + 0.05 per power level) damage, 1.5 + 0.15 per level blocks.
        Vec3 at = result.m_82450_();
        // Example: power 10 gives 1.5 + 1.5 = 3.0 blocks, or 1.5 for a fragment. The area is a
        // cube of side 2r, not a sphere.
        double r = (1.5 + power * 0.15) * (fragment ? 0.5 : 1.0);
        AABB blast = new AABB(at.f_82479_ - r, at.f_82480_ - r, at.f_82481_ - r, at.f_82479_ + r, at.f_82480_ + r, at.f_82481_ + r);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, blast, e -> e != this.m_19749_())) {
            // Example: power 10 gives 3 x 1.5 = 4.5 before the overcharge multiplier. Every target
            // takes the same amount, whatever its distance.
            hurtTarget(target, 3.0F * (1.0F + power * 0.05F));
        }
        level.m_8767_(ParticleTypes.f_123812_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        // Fragments play at half volume.
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, fragment ? 0.5F : 1.0F, 1.2F);
        this.m_146870_();
    }
}
