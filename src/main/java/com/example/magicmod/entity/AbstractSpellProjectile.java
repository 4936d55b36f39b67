/*
 * Gives the scroll orbs their shared state and behaviour. The scroll sets power and the overcharge
 * pair on an orb, and hurtTarget applies them when a subclass lands a hit. A charging orb skips
 * normal flight: each tick it is pinned 1.2 blocks along its caster's look, measured from the eyes
 * and set 0.2 lower. An uncharged orb flies as a throwable and goes after 200 ticks. The charging
 * check also compares this orb's own tick count with the caster's current use, so a new use cannot
 * adopt an older orb.
 */
package com.example.magicmod.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Base of the scroll orbs (fireball, frost orb, stone cannon). A charging orb sits in front of its
 * caster while the scroll is held; the release spawns a separate fired orb, which flies straight
 * along the look and hits.
 */
public abstract class AbstractSpellProjectile extends ThrowableProjectile {
    protected int power;
    /**
     * Defaults to 1.0 so an orb never passed through setOvercharge deals its plain damage.
     * Subclasses read any value above 1.0 as overcharged.
     */
    protected float overcharge = 1.0F;
    private boolean ignoreInvuln;
    private boolean charging;
    private int chargeTicks;

    protected AbstractSpellProjectile(EntityType<? extends AbstractSpellProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractSpellProjectile(EntityType<? extends AbstractSpellProjectile> type, Level level, LivingEntity owner) {
        super(type, owner, level);
    }

    /** power is the caster's spell power level, which the damage formulas read. */
    public void setCharging(boolean charging, Player owner, int power) {
        this.charging = charging;
        this.power = power;
    }

    /** mult scales the damage; ignoreInvuln lets the hit skip the target's invulnerability frames. */
    public void setOvercharge(float mult, boolean ignoreInvuln) {
        this.overcharge = mult;
        this.ignoreInvuln = ignoreInvuln;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    public void m_8119_() {
        if (!charging) {
            super.m_8119_();
            // A shot that hits nothing is dropped after 10 seconds.
            if (this.f_19797_ > 200) this.m_146870_();
            return;
        }
        // The scrolls never remove the charging orb (a release, a failed payment or an early
        // release all leave it), so it goes once its caster stops using an item.
        // A use that began after this orb's (released and used again at once) is not its own.
        if (!(this.m_19749_() instanceof LivingEntity caster) || !caster.m_6117_() || caster.m_21252_() < chargeTicks++) {
            // Only the server removes the orb; on the client the tick just stops placing it.
            if (!this.m_9236_().m_5776_()) this.m_146870_();
            return;
        }
        Vec3 pos = caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(1.2));
        this.m_6034_(pos.f_82479_, pos.f_82480_ - 0.2, pos.f_82481_);
    }

    /** Hurts the target with the caster's indirect magic, times the overcharge multiplier. */
    protected void hurtTarget(Entity target, float damage) {
        // Cleared before the hurt call so the cleared counter applies to this very hit.
        if (ignoreInvuln) target.f_19802_ = 0;
        // Subclasses pass their base figure and the multiplier is applied only here. Example: a
        // base of 9 at overcharge 1.5 lands as 13.5.
        target.m_6469_(this.m_9236_().m_269111_().m_269104_(this, this.m_19749_()), damage * overcharge);
    }
}
