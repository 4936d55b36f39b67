/*
 * Each server tick until it is 200 ticks old, the barrier takes a cube around its block position.
 * It removes every projectile in that cube whose owner is absent or not the stored UUID, marking
 * each with pink dust. The owner UUID is the one field it saves and loads, under "Owner".
 */
package com.example.magicmod.entity;

import com.example.magicmod.init.ModEntityTypes;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Rho Aias: a stationary barrier that the spell scroll raises in front of its caster, facing the
 * caster's look. Every projectile that enters it is destroyed, except the caster's own, until the
 * barrier expires.
 */
public class RhoAiasEntity extends SpellHelperEntity {
    /** The scroll's tooltip radius, 3.5 blocks; the barrier lasts 10 seconds. */
    private static final double RADIUS = 3.5;
    private static final int LIFETIME = 200;
    @Nullable
    private UUID ownerUUID;

    public RhoAiasEntity(EntityType<? extends RhoAiasEntity> type, Level level) {
        super(type, level);
    }

    public RhoAiasEntity(Level level, Vec3 pos, float yaw, float pitch, UUID ownerUUID) {
        this(ModEntityTypes.RHO_AIAS_ENTITY.get(), level);
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        this.ownerUUID = ownerUUID;
    }

    @Override
    protected boolean serverTick(ServerLevel level) {
        if (this.f_19797_ >= LIFETIME) return false;
        // The box around the 1x1x1 block cell is grown by 3.5 on every side, so it is an
        // axis-aligned cube 8 blocks across.
        AABB barrier = new AABB(this.m_20183_()).m_82400_(RADIUS);
        for (Projectile projectile : level.m_6443_(Projectile.class, barrier,
                p -> p.m_19749_() == null || !p.m_19749_().m_20148_().equals(ownerUUID))) {
            level.m_8767_(new DustParticleOptions(new Vector3f(1.0F, 0.15F, 0.65F), 1.0F),
                    projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
            // Removal happens before the projectile's own tick can hit anything, as long as it is
            // inside the box when this runs.
            projectile.m_146870_();
        }
        return true;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing key leaves ownerUUID null.
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }
}
