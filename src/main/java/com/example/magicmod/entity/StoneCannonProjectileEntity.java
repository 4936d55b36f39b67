/*
 * Keeps the ids of the entities the shell has hit in struck. The collision filter rejects those
 * ids, and the entity-hit handler adds each new id before hurting, so every creature is hurt once
 * however many ticks it overlaps the shell. On a block hit, an overcharged shell breaks the block
 * with drops if it passes the >= 0 check, then re-runs this tick's hit test. Otherwise a
 * full-shape block ends the shell with particles and sound, and any other block is passed through.
 */
package com.example.magicmod.entity;

import com.example.magicmod.init.ModEntityTypes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Stone shell of the stone cannon scroll: it pierces, hurting each creature in its path once, flies
 * through blocks that are not full cubes, and breaks up on the first full block it meets.
 * Overcharged, it breaks every block it meets but an unbreakable one, and flies on.
 */
public class StoneCannonProjectileEntity extends AbstractSpellProjectile {
    /**
     * Holds entity ids, not UUIDs, in memory only, so a reloaded shell starts with an empty set.
     */
    private final Set<Integer> struck = new HashSet<>();

    public StoneCannonProjectileEntity(EntityType<? extends StoneCannonProjectileEntity> type, Level level) {
        super(type, level);
    }

    public StoneCannonProjectileEntity(Level level, LivingEntity owner) {
        super(ModEntityTypes.STONE_CANNON_PROJECTILE.get(), level, owner);
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // Excluding struck entities lets the shell pass through creatures it has already hurt
        // instead of colliding with them again.
        return super.m_5603_(entity) && !struck.contains(entity.m_19879_());
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // The tooltip's figure: 9 + 0.4 per power level. The shell flies on.
        if (!this.m_9236_().m_5776_() && struck.add(result.m_82443_().m_19879_())) {
            hurtTarget(result.m_82443_(), 9.0F + power * 0.4F);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        BlockPos pos = result.m_82425_();
        if (overcharge > 1.0F && level.m_8055_(pos).m_60800_(level, pos) >= 0.0F) {
            // The rest of this tick's path is bored through too.
            if (level.m_46961_(pos, true)) this.m_6532_(ProjectileUtil.m_278158_(this, this::m_5603_));
            return;
        }
        // Blocks without a full collision shape end the handling here, so the shell keeps flying
        // through them.
        if (!level.m_8055_(pos).m_60838_(level, pos)) return;
        Vec3 at = result.m_82450_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(pos)),
                at.f_82479_, at.f_82480_, at.f_82481_, 20, 0.3, 0.3, 0.3, 0.1);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12447_, SoundSource.PLAYERS, 1.0F, 0.8F);
        this.m_146870_();
    }
}
