// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Something shot: an owner (kept by UUID), shooting helpers and the hit callbacks. */
public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }

    @Nullable
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** Once out of its owner's reach it may hit the owner too. */
    @Override
    public void m_8119_() {
        if (!leftOwner) {
            Entity owner = m_19749_();
            // Minecraft counts anything sharing the owner's root vehicle, so a ridden mount also
            // blocks; here only the owner's own box does.
            leftOwner = owner == null || !owner.m_20191_().m_82400_(1.0).m_82381_(m_20191_().m_82369_(m_20184_()));
        }
        super.m_8119_();
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_((f_19796_.m_188500_() - f_19796_.m_188500_()) * spread,
                (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread,
                (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread).m_82490_(velocity);
        m_20256_(v);
        double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * (180.0 / Math.PI)));
        m_146926_((float) (Math.atan2(v.f_82480_, horizontal) * (180.0 / Math.PI)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    /** Shoots along the shooter's rotation, adding the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double toRad = Math.PI / 180.0;
        double x = -Math.sin(yRot * toRad) * Math.cos(xRot * toRad);
        double y = -Math.sin((xRot + roll) * toRad);
        double z = Math.cos(yRot * toRad) * Math.cos(xRot * toRad);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 s = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(s.f_82479_, shooter.m_20096_() ? 0.0 : s.f_82480_, s.f_82481_));
    }

    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) result);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    /**
     * Minecraft's version calls BlockState.onProjectileHit on the struck block; this one does
     * nothing.
     */
    protected void m_8060_(BlockHitResult result) {
    }

    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        return leftOwner || target != m_19749_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
