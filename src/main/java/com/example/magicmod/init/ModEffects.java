/*
 * Registers six status effects with Forge's deferred registry and defines the classes behind them.
 * Each effect that acts pairs a cadence test, which picks the acting ticks from the remaining
 * duration and the amplifier, with a tick body that does the work. Most tick bodies return at once
 * when the bearer's level reports m_5776_ as true; Mana Conversion instead requires a ServerPlayer
 * bearer. Healing Aura and Amaterasu Burn act once a second, Mana Conversion once or twice a
 * second, and Tsukikage Domain every tick. The two marker effects carry only a category and a
 * colour.
 */
package com.example.magicmod.init;

import com.example.magicmod.MagicMod;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's status effects. Healing Aura, Mana Conversion, Amaterasu Burn and Tsukikage Domain act
 * on their own ticks; Parasitic Touch and Bleeding are markers whose effect lives in ManaEvents and
 * the packets that look for them.
 */
public class ModEffects {
    /**
     * Every RegistryObject below is filled in only when this register's registration event runs;
     * calling get() on one before then throws.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MagicMod.MOD_ID);

    /**
     * Registered under MagicMod.MOD_ID with the given path. The supplier builds the effect when
     * registration runs, not when this class loads.
     */
    public static final RegistryObject<MobEffect> HEALING_AURA = MOB_EFFECTS.register("healing_aura", HealingAuraEffect::new);
    public static final RegistryObject<MobEffect> MANA_CONVERSION = MOB_EFFECTS.register("mana_conversion", ManaConversionEffect::new);
    public static final RegistryObject<MobEffect> AMATERASU_BURN = MOB_EFFECTS.register("amaterasu_burn", AmaterasuBurnEffect::new);
    /**
     * Both markers share MarkerEffect and differ only in category and colour.
     */
    public static final RegistryObject<MobEffect> PARASITIC_TOUCH = MOB_EFFECTS.register("parasitic_touch",
            () -> new MarkerEffect(MobEffectCategory.BENEFICIAL, 0x5A8F29));
    /** Deals no damage: it only allows drawing a Blood Circle (PacketPlaceBloodCircle). */
    public static final RegistryObject<MobEffect> BLEEDING = MOB_EFFECTS.register("bleeding",
            () -> new MarkerEffect(MobEffectCategory.HARMFUL, 0x8A0303));
    public static final RegistryObject<MobEffect> TSUKIKAGE_DOMAIN = MOB_EFFECTS.register("tsukikage_domain", TsukikageDomainEffect::new);

    /**
     * An effect with no tick of its own.
     */
    private static class MarkerEffect extends MobEffect {
        /**
         * Adds no tick logic, so the effect changes nothing by itself; other code only tests
         * whether an entity carries it.
         */
        MarkerEffect(MobEffectCategory category, int color) {
            super(category, color);
        }
    }

    /**
     * Every second heals each living entity around the bearer, the bearer included: 2 HP within
     * 4 blocks, or 4 HP within 6 blocks from amplifier 1 (the overcharged Healing Breath).
     */
    private static class HealingAuraEffect extends MobEffect {
        HealingAuraEffect() {
            super(MobEffectCategory.BENEFICIAL, 0xFF8FD4);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            // True when the remaining duration is a multiple of 20, so the heal lands once every
            // 20 ticks.
            return duration % 20 == 0;
        }

        @Override
        public void m_6742_(LivingEntity bearer, int amplifier) {
            if (bearer.m_9236_().m_5776_()) return;
            // The same radii as the ring of particles ClientEvents draws around the bearer.
            double radius = amplifier >= 1 ? 6.0D : 4.0D;
            for (LivingEntity entity : bearer.m_9236_().m_45976_(LivingEntity.class, bearer.m_20191_().m_82400_(radius))) {
                // Amplifier 0 heals 2 HP within 4 blocks and amplifier 1 heals 4 HP within 6. A
                // higher amplifier keeps the 6-block radius but adds 2 HP per level, so amplifier
                // 2 heals 6 HP.
                entity.m_5634_(2.0F * (amplifier + 1));
            }
        }
    }

    /**
     * Turns the bearer's health into mana: one heart a second, or every half second from
     * amplifier 1 (the overcharged Arcane Convergence).
     */
    private static class ManaConversionEffect extends MobEffect {
        /**
         * Mana credited for each heart actually taken.
         */
        private static final int MANA_PER_HEART = 50;

        ManaConversionEffect() {
            super(MobEffectCategory.BENEFICIAL, 0x3F76E4);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            // Amplifier 0 acts every 20 ticks, and any amplifier of 1 or more acts every 10. At
            // amplifier 1 that is 4 HP and 100 mana a second.
            return duration % (amplifier >= 1 ? 10 : 20) == 0;
        }

        @Override
        public void m_6742_(LivingEntity bearer, int amplifier) {
            // Only server players convert; any other bearer keeps the effect without losing
            // health.
            if (!(bearer instanceof ServerPlayer player)) return;
            // Magic damage goes through armour, so a heart costs exactly 2 HP. Mana is given only
            // for a heart actually taken.
            if (!player.m_6469_(player.m_269291_().m_269425_(), 2.0F)) return;
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                mana.addMana(MANA_PER_HEART);
                // Sends the new mana total to that player's client after each heart.
                Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            });
        }
    }

    /**
     * Black-fire burn: 1 magic damage a second, through armour, while it lasts. ClientEvents
     * draws the black flames on the bearer.
     */
    private static class AmaterasuBurnEffect extends MobEffect {
        AmaterasuBurnEffect() {
            super(MobEffectCategory.HARMFUL, 0x1A0A0A);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            return duration % 20 == 0;
        }

        @Override
        public void m_6742_(LivingEntity bearer, int amplifier) {
            if (bearer.m_9236_().m_5776_()) return;
            // The amplifier is ignored: every level deals the same 1 damage a second.
            bearer.m_6469_(bearer.m_269291_().m_269425_(), 1.0F);
        }
    }

    /**
     * The Nightmare Domain: every tick, each living entity within 20 blocks whose look meets the
     * bearer's eyes (as an enderman decides it is looked at) gets Tsukikage's paralysis.
     */
    private static class TsukikageDomainEffect extends MobEffect {
        TsukikageDomainEffect() {
            super(MobEffectCategory.BENEFICIAL, 0x4B2A7A);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            // Acts every tick, so a viewer who keeps meeting the bearer's eyes is hit again on
            // each tick.
            return true;
        }

        @Override
        public void m_6742_(LivingEntity bearer, int amplifier) {
            if (bearer.m_9236_().m_5776_()) return;
            // The query box only narrows the search; the distance test below trims it to 20 blocks
            // between eye positions.
            for (LivingEntity viewer : bearer.m_9236_().m_45976_(LivingEntity.class, bearer.m_20191_().m_82400_(20.0D))) {
                Vec3 toEyes = bearer.m_146892_().m_82546_(viewer.m_146892_());
                double distance = toEyes.m_82553_();
                // viewer == bearer is tested first, so the bearer never paralyses itself and never
                // reaches the division. The look must line up more tightly the farther away the
                // viewer is. The cosine threshold is 0.975 at 1 block, 0.9975 at 10 blocks and
                // 0.99875 at 20 blocks. m_142582_ runs last, only for viewers already facing the
                // bearer.
                if (viewer == bearer || distance > 20.0D
                        || viewer.m_20252_(1.0F).m_82541_().m_82526_(toEyes.m_82541_()) <= 1.0D - 0.025D / distance
                        || !viewer.m_142582_(bearer)) continue;
                // The paralysis of the single-target Tsukikage (PacketCastEclipsePower.castPrisaoMental).
                viewer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 6));
                // Together with the line above, three effects of 140 ticks each (seven seconds) at
                // amplifiers 6, 4 and 0.
                viewer.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 4));
                viewer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 140, 0));
                viewer.m_20256_(Vec3.f_82478_);
                viewer.f_19864_ = true;
            }
        }
    }
}
