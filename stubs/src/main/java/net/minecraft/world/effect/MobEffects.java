// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;

/**
 * The vanilla effects the mod names. Regeneration heals and wither hurts here; speed, slowness,
 * strength, resistance, absorption and levitation act in LivingEntity; the others are markers.
 */
public class MobEffects {
    /**
     * These carry no attribute modifiers here; Minecraft's speed, slowness and strength change
     * attributes through them.
     */
    public static final MobEffect f_19596_ = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 3402751));
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528));
    public static final MobEffect f_19600_ = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 16762624));
    public static final MobEffect f_19604_ = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 5578058));
    public static final MobEffect f_19605_ = register("regeneration", new Periodic(MobEffectCategory.BENEFICIAL, 13458603, 50));
    public static final MobEffect f_19606_ = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 9520880));
    public static final MobEffect f_19610_ = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 2039587));
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 12779366));
    public static final MobEffect f_19613_ = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 4738376));
    public static final MobEffect f_19615_ = register("wither", new Periodic(MobEffectCategory.HARMFUL, 7561558, 40));
    public static final MobEffect f_19617_ = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 2445989));
    public static final MobEffect f_19620_ = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 13565951));

    private static MobEffect register(String name, MobEffect effect) {
        return Registry.m_122961_(BuiltInRegistries.f_256974_, name, effect);
    }

    /** Regeneration (heals 1) and wither (1 damage), every (interval >> amplifier) ticks. */
    private static class Periodic extends MobEffect {
        private final int interval;

        Periodic(MobEffectCategory category, int color, int interval) {
            super(category, color);
            this.interval = interval;
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int every = interval >> amplifier;
            return every <= 0 || duration % every == 0;
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (this == f_19605_) {
                if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
            } else {
                entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
            }
        }
    }
}
