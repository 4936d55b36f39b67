// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public class MobEffectEvent extends LivingEvent {
    @Nullable private final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity entity, @Nullable MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    @Nullable
    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** removeEffect was called; cancelling keeps the effect. */
    @Cancelable
    public static class Remove extends MobEffectEvent {
        public Remove(LivingEntity entity, MobEffect effect) {
            super(entity, entity.m_21124_(effect));
        }
    }

    /** The effect ran out (it is removed right after). */
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }
    }
}
