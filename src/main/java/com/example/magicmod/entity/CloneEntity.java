/*
 * Runs a server-side mob that, until it is 2400 ticks old, picks the nearest live monster in range
 * each tick. It turns to that monster and either steps toward it or strikes once the 20-tick
 * cooldown allows. The owner is kept only as a UUID, saved and loaded under "Owner". Each tick it
 * is looked up among online players so the spell range and power helpers can scale the fight.
 * Death removes the clone instead of running the usual drops.
 */
package com.example.magicmod.entity;

import com.example.magicmod.util.SpellHelper;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shadow clone of the shadow clone scroll. It wears copies of its owner's equipment, fights the
 * monsters near it, so never its owner or another clone, drops nothing and vanishes after 2
 * minutes.
 */
public class CloneEntity extends PathfinderMob {
    /**
     * 2400 ticks are the 2 minutes of the class comment, compared with the entity's age in ticks.
     */
    private static final int LIFETIME = 2400;
    private static final double AGGRO_RANGE = 16.0;
    /**
     * A squared distance, so the reach is 2 blocks.
     */
    private static final double REACH_SQR = 4.0;
    private static final int ATTACK_COOLDOWN = 20;
    @Nullable
    private UUID ownerUUID;
    private int attackCooldown;

    public CloneEntity(EntityType<? extends CloneEntity> type, Level level) {
        super(type, level);
    }

    /** Given to the clone's type on EntityAttributeCreationEvent. */
    public static AttributeSupplier.Builder createAttributes() {
        // fight() overwrites the 4.0 attack entry before every hit, so that base value only
        // matters until the first swing.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, AGGRO_RANGE);
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    @Override
    public void m_8107_() {
        if (!this.m_9236_().m_5776_()) {
            if (this.f_19797_ >= LIFETIME) {
                this.m_146870_();
                return;
            }
            fight();
        }
        super.m_8107_();
    }

    /**
     * Walks to the nearest living monster in range and hits it when in reach, once a second. The
     * owner's spell range widens the range and its power raises the hit by 0.4 a level; with the
     * owner offline the base values hold.
     */
    private void fight() {
        // Counts down every tick, even with no target, so it is usually spent by the time a new
        // monster comes within reach.
        if (attackCooldown > 0) attackCooldown--;
        Player owner = this.m_20194_().m_6846_().m_11259_(ownerUUID);
        Monster target = null;
        for (Monster monster : this.m_9236_().m_6443_(Monster.class, this.m_20191_().m_82400_(SpellHelper.getModifiedRange(owner, AGGRO_RANGE)), Monster::m_6084_)) {
            // The strict < keeps the first found of equally near monsters.
            if (target == null || this.m_20280_(monster) < this.m_20280_(target)) target = monster;
        }
        if (target == null) return;
        Vec3 to = target.m_20182_().m_82546_(this.m_20182_());
        // atan2(z, x) gives the angle from the x axis, and subtracting 90 turns it into the
        // facing. Example: a target due +z gives atan2(1, 0) = 90, and 90 - 90 = 0.
        this.m_146922_((float) Math.toDegrees(Math.atan2(to.f_82481_, to.f_82479_)) - 90.0F);
        if (this.m_20280_(target) > REACH_SQR) {
            // Horizontal unit direction times the speed attribute, 0.25 by default, so the clone
            // closes 0.25 blocks a tick. Vertical motion is kept, so gravity and jumps still act.
            Vec3 step = new Vec3(to.f_82479_, 0.0, to.f_82481_).m_82541_().m_82490_(this.m_21133_(Attributes.f_22279_));
            this.m_20334_(step.f_82479_, this.m_20184_().f_82480_, step.f_82481_);
        } else if (attackCooldown == 0) {
            // Example: power level 5 sets 4.0 + 2.0 = 6.0 just before the swing. The base is reset
            // every time, so levels never stack.
            this.m_21051_(Attributes.f_22281_).m_22100_(4.0 + SpellHelper.getSpellPowerLevel(owner) * 0.4);
            this.m_7327_(target);
            attackCooldown = ATTACK_COOLDOWN;
        }
    }

    /** The clone just goes: its equipment is a copy of its owner's, so dropping it would duplicate items. */
    @Override
    public void m_6667_(DamageSource source) {
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }
}
