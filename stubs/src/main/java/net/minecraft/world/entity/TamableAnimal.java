// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** An animal with an owner (by UUID). */
public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal implements OwnableEntity {
    @Nullable private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    @Nullable
    public UUID m_21805_() {
        return owner;
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity.m_20148_().equals(owner);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Minecraft also keeps a tamed flag and saves Sitting; here only Owner is stored.
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
