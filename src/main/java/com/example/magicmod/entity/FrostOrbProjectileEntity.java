/*
 * Handles the frost orb's hit on the server, where any overcharge above 1.0 means prison mode. A
 * living entity it strikes is hurt, given a timed effect and has its frozen ticks raised; in
 * prison mode, ice spikes also rise on the four sides. Any hit, on a block or an entity, then
 * shows particles, plays a sound and removes the orb.
 */
package com.example.magicmod.entity;

import com.example.magicmod.init.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Frost orb of the frost orb scroll: hurts, slows and freezes the creature it hits. Overcharged,
 * the hold is the glacial prison: slower, frozen for longer and walled in by ice spikes.
 */
public class FrostOrbProjectileEntity extends AbstractSpellProjectile {

    public FrostOrbProjectileEntity(EntityType<? extends FrostOrbProjectileEntity> type, Level level) {
        super(type, level);
    }

    public FrostOrbProjectileEntity(Level level, LivingEntity owner) {
        super(ModEntityTypes.FROST_ORB_PROJECTILE.get(), level, owner);
    }

    /**
     * This overload always passes false, so the frost orb never skips invulnerability frames.
     */
    public void setOvercharge(float mult) {
        setOvercharge(mult, false);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        // Any multiplier above 1.0 counts, so even a slight overcharge builds the prison.
        boolean prison = overcharge > 1.0F;
        if (result instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity target) {
            // The tooltip's figure: 4.0 + 0.25 per power level.
            hurtTarget(target, 4.0F + power * 0.25F);
            // Prison: 100 ticks at amplifier 4. Plain hit: 60 ticks at amplifier 1.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, prison ? 100 : 60, prison ? 4 : 1));
            // Past 140 frozen ticks the client draws the powder-snow frost over the screen.
            target.m_146917_(Math.max(target.m_146888_(), prison ? 300 : 160));
            if (prison) {
                // Overcharged, ice spikes two blocks high rise on the four sides of the target.
                BlockPos feet = target.m_20183_();
                // One block each way on the two horizontal axes from the feet block. Each side
                // gets that block and the one above it.
                for (BlockPos side : new BlockPos[] {feet.m_7918_(0, 0, -1), feet.m_7918_(0, 0, 1), feet.m_7918_(1, 0, 0), feet.m_7918_(-1, 0, 0)}) {
                    for (BlockPos spike : new BlockPos[] {side, side.m_7494_()}) {
                        BlockState old = level.m_8055_(spike);
                        // Only air or replaceable blocks become spikes, the same rule as
                        // SpellHelperEntity.placeIfFree, so solid walls stay.
                        if (old.m_60795_() || old.m_247087_()) level.m_46597_(spike, Blocks.f_50354_.m_49966_());
                    }
                }
            }
        }
        Vec3 at = result.m_82450_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50126_.m_49966_()),
                at.f_82479_, at.f_82480_, at.f_82481_, prison ? 40 : 15, 0.3, 0.3, 0.3, 0.1);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 1.2F);
        this.m_146870_();
    }
}
