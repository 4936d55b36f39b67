/*
 * Reacts to Forge events for the "grimal" mod and manages each player's mana capability. Combat
 * handlers add Crimson Insight Eye bonuses by stage: extra experience, slowing hits, parries and
 * auto-dodges. Other handlers cancel or scale damage and fall damage for intangible players, blood
 * sanctuaries and blood contracts, and give lifesteal, bleeding and a one-time ocular awakening.
 * Intangibility is held in the player's persistent "EclipseIntangible" flag together with a
 * scoreboard team; the respawn, logout and tick handlers must clear both together. The per-tick
 * handler keeps mana and intangibility upkeep going and syncs the client with
 * PacketSyncManaToClient, as the login, respawn and dimension-change handlers also do.
 */
package com.example.magicmod.event;

import com.example.magicmod.compat.epicfight.EpicFightCompat;
import com.example.magicmod.config.ModConfigs;
import com.example.magicmod.init.ModEffects;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.BloodContractManager;
import com.example.magicmod.mana.BloodSanctuaryManager;
import com.example.magicmod.mana.EmpathicBondManager;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerMana;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketStartCooldownToClient;
import com.example.magicmod.networking.packet.PacketSyncBlindnessToClient;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;
import com.example.magicmod.networking.packet.PacketTriggerAwakening;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.worldgen.dimension.ModDimensions;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod.EventBusSubscriber(modid = "grimal")
public class ManaEvents {

    /**
     * Runs at HIGH priority so the orb is enlarged before normal-priority listeners handle the
     * pickup. Needs an active, equipped eye at stage 3 or higher.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerPickupXpOcular(PlayerXpEvent.PickupXp event) {
        Player player = event.getEntity();
        if (player == null || player.m_9236_().m_5776_()) return;

        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
        if (eye.m_41619_() || !CrimsonInsightEyeItem.isActive(eye) || CrimsonInsightEyeItem.getStage(eye) < 3) return;

        int currentXp = event.getOrb().m_20801_();
        // Bonus is half the orb's m_20801_ value, rounded, and never below 1: 7 gives round(3.5) =
        // 4, 1 gives round(0.5) = 1, 0 gives max(1, 0) = 1.
        int bonusXp = Math.max(1, Math.round(currentXp * 0.5f));
        
        // The bonus is added straight onto the orb's f_20770_ field, so listeners that read the
        // orb after this see the raised value.
        event.getOrb().f_20770_ += bonusXp;
    }

    /**
     * Only hits whose causing entity is a Player holding an active eye at stage 2 or higher are
     * handled; the eye must be equipped, not just in the inventory.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDamageOcularSlow(LivingDamageEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player player) || player.m_9236_().m_5776_()) return;
        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
        if (eye.m_41619_() || !CrimsonInsightEyeItem.isActive(eye) || CrimsonInsightEyeItem.getStage(eye) < 2) return;
        
        // A 60% roll on the attacker's random source; on success the target gets effect f_19597_
        // for 60 ticks with amplifier 1, plus a sound, and particles when the level is a
        // ServerLevel.
        if (player.m_217043_().m_188501_() < 0.60f) {
            LivingEntity target = event.getEntity();
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_12052_, SoundSource.PLAYERS, 0.8f, 1.8f);
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123784_, target.m_20185_(), target.m_20188_(), target.m_20189_(), 8, 0.2, 0.2, 0.2, 0.05);
            }
        }
    }

    /**
     * At stage 3 or higher, a shield block inside the Epic Fight parry window spares the shield
     * any damage and plays the parry effects against the causing entity of the blocked source.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onShieldBlockOcularParry(ShieldBlockEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) return;
        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
        if (eye.m_41619_() || !CrimsonInsightEyeItem.isActive(eye) || CrimsonInsightEyeItem.getStage(eye) < 3) return;
        
        if (EpicFightCompat.isWithinParryWindow(player)) {
            event.setShieldTakesDamage(false);
            Entity attacker = event.getDamageSource().m_7639_();
            EpicFightCompat.triggerParryEffects(player, attacker);
        }
    }

    /**
     * Each filter below ends the handler early: intangible players are handled by the sanctuary
     * handler instead, sources matching the excluded tag or damage type are ignored, and so are
     * sources with neither a causing nor a direct entity.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttackOcularDodgeAndParry(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) return;
        if (isKakuriyoIntangible(player)) return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268549_) || event.getSource().m_276093_(DamageTypes.f_268671_)) return;
        if (event.getSource().m_7639_() == null && event.getSource().m_7640_() == null) return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
        if (eye.m_41619_() || !CrimsonInsightEyeItem.isActive(eye) || CrimsonInsightEyeItem.getStage(eye) < 3) return;
        
        Entity attacker = event.getSource().m_7639_();
        
        // A guarding player never gets an auto-dodge: inside the parry window the attack is
        // canceled as a parry, and outside it the method returns and lets the attack through.
        if (EpicFightCompat.isPlayerGuarding(player)) {
            if (EpicFightCompat.isWithinParryWindow(player)) {
                event.setCanceled(true);
                EpicFightCompat.triggerParryEffects(player, attacker);
            }
            return;
        }

        // Whether mana is spent or checked is left to EpicFightCompat.tryAutoDodge; the attack is
        // canceled only when it returns true, and nothing happens if the player has no mana
        // capability.
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
            if (EpicFightCompat.tryAutoDodge(player, mana)) {
                event.setCanceled(true);
                player.m_5661_(GrimalText.tr("grimal.mana.reflexo_condicionado_esquiva_automatica_400"), true);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 1.5f);
            }
        });
    }

    /**
     * Puts the player into or takes them out of the shared "grimal_kakuriyo" team. The team is
     * created once with collision rule NEVER, and later calls reuse it.
     */
    public static void setKakuriyoTeam(Player player, boolean enable) {
        if (player.m_9236_().m_5776_()) return;

        try {
            Scoreboard scoreboard = player.m_36329_();
            PlayerTeam team = scoreboard.m_83489_("grimal_kakuriyo");
            if (team == null) {
                team = scoreboard.m_83492_("grimal_kakuriyo");
                team.m_83344_(Team.CollisionRule.NEVER);
                team.m_83362_(false);
            }
            // Removal only happens while the player's current team is this one, so disabling never
            // takes a player out of some other team.
            if (enable) {
                scoreboard.m_6546_(player.m_6302_(), team);
            } else {
                if (player.m_5647_() == team) {
                    scoreboard.m_6519_(player.m_6302_(), team);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * True only for a Player whose persistent "EclipseIntangible" boolean is set; a null or
     * non-player entity fails the instanceof test and gives false, so callers can pass a source's
     * possibly absent attacker straight in.
     */
    public static boolean isKakuriyoIntangible(Entity entity) {
        if (entity instanceof Player player) {
            return player.getPersistentData().m_128471_("EclipseIntangible");
        }
        return false;
    }

    /**
     * Checks run in a set order: an intangible victim takes no attack, an intangible attacker or
     * direct entity can deal none, and after that the blood sanctuary rule applies. Only the first
     * matching check acts.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttackSanctuary(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        
        if (isKakuriyoIntangible(victim)) {
            event.setCanceled(true);
            if (victim.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123789_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 6, 0.25, 0.4, 0.25, 0.05);
            }
            return;
        }

        // Both the causing and the direct entity are checked, so a projectile sent by an
        // intangible player is also blocked; the chat notice goes only to a causing entity that is
        // a Player.
        if (isKakuriyoIntangible(event.getSource().m_7639_()) || isKakuriyoIntangible(event.getSource().m_7640_())) {
            event.setCanceled(true);
            if (event.getSource().m_7639_() instanceof Player p) {
                p.m_5661_(GrimalText.tr("grimal.mana.voce_esta_intangivel_no_reino"), true);
            }
            return;
        }

        if (isProtectedBySanctuary(victim, event.getSource())) {
            event.setCanceled(true);
        }
    }

    /**
     * Repeats the attack handler's checks at the hurt stage, in the same order. Here the event is
     * canceled and the amount is also set to 0, so later hurt listeners see no damage either.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurtSanctuary(LivingHurtEvent event) {
        if (isKakuriyoIntangible(event.getEntity())) {
            event.setCanceled(true);
            event.setAmount(0.0f);
            return;
        }

        if (isKakuriyoIntangible(event.getSource().m_7639_()) || isKakuriyoIntangible(event.getSource().m_7640_())) {
            event.setCanceled(true);
            event.setAmount(0.0f);
            return;
        }

        if (isProtectedBySanctuary(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
            event.setAmount(0.0f);
        }
    }

    /**
     * Finds the responsible player as the causing entity if it is a Player, otherwise the direct
     * entity. Returns false for null input, no responsible player, a null m_20194_ on the victim,
     * or when the level's m_5776_ check is true.
     */
    private static boolean isProtectedBySanctuary(LivingEntity victim, DamageSource source) {
        if (victim == null || source == null || victim.m_9236_().m_5776_()) return false;
        
        Entity attacker = source.m_7639_();
        Entity direct = source.m_7640_();
        
        Player player = null;
        if (attacker instanceof Player p) {
            player = p;
        } else if (direct instanceof Player p) {
            player = p;
        }
        
        if (player == null || victim.m_20194_() == null) {
            return false;
        }
        
        // The particle burst, sound and action-bar message happen on every protected hit,
        // whichever handler asked, so each call to this method for a blocked hit shows them again.
        if (BloodSanctuaryManager.isProtected(player, victim)) {
            if (victim.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.1f), 1.2f), victim.m_20185_(), victim.m_20186_() + victim.m_20206_() / 2.0, victim.m_20189_(), 8, 0.3, 0.3, 0.3, 0.05);
                sl.m_5594_(null, victim.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.6f, 1.5f);
            }
            player.m_5661_(GrimalText.tr("grimal.mana.a_tregua_de_sangue_impede"), true);
            return true;
        }
        
        return false;
    }

    /**
     * LOW priority, so the heal is based on the amount left after higher-priority damage listeners
     * have changed it. Needs a Player attacker with Parasitic Touch, a different victim, a passing
     * m_6084_ check on the victim and a positive amount.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingDamageLifesteal(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        DamageSource source = event.getSource();
        Entity attacker = source.m_7639_();
        if (!(attacker instanceof Player player)) return;
        if (!player.m_21023_(ModEffects.PARASITIC_TOUCH.get())) return;

        LivingEntity victim = event.getEntity();
        if (victim == player || !victim.m_6084_()) return;

        float damageDealt = event.getAmount();
        if (damageDealt <= 0.0f) return;

        MobEffectInstance effect = player.m_21124_(ModEffects.PARASITIC_TOUCH.get());
        if (effect == null) return;

        // The rate is 25% when the effect instance's m_19564_ value is at least 1, and 15%
        // otherwise.
        float lifestealPercent = (effect.m_19564_() >= 1) ? 0.25f : 0.15f;

        // Rounded to one decimal, then raised to at least 0.5: 7 damage at 15% gives round(10.5) /
        // 10 = 1.1, while 2 damage gives 0.3, which becomes 0.5.
        float healAmount = Math.round(damageDealt * lifestealPercent * 10.0f) / 10.0f;
        healAmount = Math.max(0.5f, healAmount);

        player.m_5634_(healAmount);

        if (victim.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 start = victim.m_20182_().m_82520_(0, victim.m_20206_() / 2.0, 0);
            Vec3 end = player.m_20182_().m_82520_(0, player.m_20206_() / 2.0, 0);
            
            // Loop bounds 0..6 inclusive give seven dust points at t = 0, 1/6, ... 1 from the
            // victim's mid-point to the player's, each raised by half of the entity's m_20206_
            // value.
            for (int i = 0; i <= 6; i++) {
                double t = i / 6.0;
                Vec3 pos = start.m_165921_(end, t);
                serverLevel.m_8767_(new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.1f), 1.0f), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            }
            
            serverLevel.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + player.m_20206_() + 0.2, player.m_20189_(), 2, 0.2, 0.2, 0.2, 0.0);
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12228_, SoundSource.PLAYERS, 0.5f, 1.6f);
        }
    }

    /**
     * HIGH priority runs after the HIGHEST sanctuary and intangibility handlers. The attacking
     * player is found as in isProtectedBySanctuary, and a player hurting themselves is ignored.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurtBloodContract(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player victimPlayer)) return;

        DamageSource source = event.getSource();
        Entity attacker = source.m_7639_();
        Entity direct = source.m_7640_();

        Player attackerPlayer = null;
        if (attacker instanceof Player p) {
            attackerPlayer = p;
        } else if (direct instanceof Player p) {
            attackerPlayer = p;
        }

        if (attackerPlayer == null || attackerPlayer == victimPlayer) return;

        if (BloodContractManager.areInContract(victimPlayer.m_20148_(), attackerPlayer.m_20148_())) {
            // A hit counts as magic if it has one of the two listed damage types, if the source's
            // m_19385_ string contains magic, spell, fireball or projectile, or if the direct
            // entity is any Projectile.
            boolean isMagic = source.m_276093_(DamageTypes.f_268515_) 
                           || source.m_276093_(DamageTypes.f_268530_)
                           || source.m_19385_().contains("magic")
                           || source.m_19385_().contains("spell")
                           || source.m_19385_().contains("fireball")
                           || source.m_19385_().contains("projectile")
                           || (direct instanceof ThrowableItemProjectile)
                           || (direct instanceof Projectile);
            
            // Magic damage between contract partners is fully canceled and the attacker is told
            // whose contract stopped it.
            if (isMagic) {
                event.setCanceled(true);
                event.setAmount(0.0f);
                
                if (victimPlayer.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.1f), 1.2f), victimPlayer.m_20185_(), victimPlayer.m_20186_() + 1.0, victimPlayer.m_20189_(), 15, 0.4, 0.4, 0.4, 0.05);
                    sl.m_5594_(null, victimPlayer.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.8f, 1.4f);
                }
                attackerPlayer.m_5661_(GrimalText.tr("grimal.mana.o_contrato_de_sangue_anulou", GrimalText.arg("§c", victimPlayer.m_7755_())), true);
            } else {
                // Any other hit between partners ends the contract and the event is not canceled,
                // so that hit still deals its damage.
                BloodContractManager.breakContract(attackerPlayer, victimPlayer);
            }
        }
    }

    /**
     * Default priority: the empathic bond sees the amount after HIGH and HIGHEST damage listeners
     * and before the LOW ones in this class.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        EmpathicBondManager.handleLivingDamage(event);
    }

    /**
     * Triggers once per eye. A hit on a ServerPlayer that passes the m_7500_ and m_5833_ checks
     * must leave health above 0 and below 4: at 10 health, 7 damage leaves 3 and triggers, while
     * 10 damage leaves 0 and does not.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingDamageOrganicAwakening(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;

        float damage = event.getAmount();
        if (damage <= 0.0f) return;

        float remainingHealth = player.m_21223_() - damage;
        if (remainingHealth > 0.0f && remainingHealth < 4.0f) {
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                // The player's mystic level must reach CrimsonInsightEyeItem.REQ_MYSTIC_LEVEL. An
                // equipped eye is preferred; wasEquipped records which one was found, so the copy
                // step later knows whether to use up an inventory stack.
                if (mana.getMysticLevel() < CrimsonInsightEyeItem.REQ_MYSTIC_LEVEL) return;

                ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
                boolean wasEquipped = !eye.m_41619_();
                if (eye.m_41619_()) {
                    eye = CrimsonInsightEyeItem.findOcularInInventory(player);
                }

                // Stage 4 is the awakened stage set below, so an eye already at 4 or above is
                // never awakened again.
                if (eye.m_41619_() || CrimsonInsightEyeItem.getStage(eye) >= 4) return;

                // At least one Monster must be in the player's m_20191_ area grown by 16 and pass
                // the m_6084_ and m_5833_ filter; otherwise nothing changes.
                boolean hasHostileMonster = !player.m_9236_()
                        .m_6443_(Monster.class, player.m_20191_().m_82400_(16.0D), m -> m.m_6084_() && !m.m_5833_())
                        .isEmpty();
                if (!hasHostileMonster) return;

                mana.setOcularAwakened(true);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false, true));

                // When no Eclipse power has been chosen, "chamas_negras" is stored on the eye
                // instead.
                String power = mana.getSelectedEclipsePower();
                if (power == null || power.isEmpty()) power = "chamas_negras";

                boolean awakenedAnyCurio = false;
                LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
                
                if (curiosOpt.isPresent()) {
                    ICuriosItemHandler handler = curiosOpt.orElse(null);
                    if (handler != null) {
                        // Every matching stack in the Curios "ocular" slot group is awakened,
                        // matched by item class or by OCULAR_TAG. Each gets this player as owner,
                        // stage 4, active set and the power stored in its "EclipsePower" tag.
                        ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                        if (ocularHandler != null) {
                            IDynamicStackHandler slotStacks = ocularHandler.getStacks();
                            for (int i = 0; i < slotStacks.getSlots(); i++) {
                                ItemStack st = slotStacks.getStackInSlot(i);
                                if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                                    CrimsonInsightEyeItem.setOwner(st, player.m_20148_(), player.m_7755_().getString());
                                    CrimsonInsightEyeItem.setStage(st, 4);
                                    CrimsonInsightEyeItem.setActive(st, true);
                                    st.m_41784_().m_128359_("EclipsePower", power);
                                    awakenedAnyCurio = true;
                                }
                            }
                        }
                    }
                }
                
                // Runs only when no curio slot stack was awakened: the eye found earlier gets the
                // same four changes and is then equipped.
                if (!awakenedAnyCurio) {
                    CrimsonInsightEyeItem.setOwner(eye, player.m_20148_(), player.m_7755_().getString());
                    CrimsonInsightEyeItem.setStage(eye, 4);
                    CrimsonInsightEyeItem.setActive(eye, true);
                    eye.m_41784_().m_128359_("EclipsePower", power);
                    // equipInCurios puts a copy in the slot, so the inventory eye is used up.
                    if (CrimsonInsightEyeItem.equipInCurios(player, eye) && !wasEquipped) eye.m_41774_(1);
                }

                // The awakening packet is sent before the mana sync, so the client gets both the
                // trigger and the new ocular-awakened flag.
                Messages.sendToPlayer(new PacketTriggerAwakening(), player);
                Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            });
        }
    }

    /**
     * Every positive hit on a player that passes the m_7500_ and m_5833_ checks restarts Bleeding
     * at amplifier 0. The duration comes from the config value, or 300 while that value is null,
     * and 0 or less turns the effect off.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlayerHurtBleeding(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_7500_() || player.m_5833_()) return;

        float damage = event.getAmount();
        if (damage <= 0.0f) return;

        int duration = (ModConfigs.BLEEDING_DURATION_ON_DAMAGE != null) ? ModConfigs.BLEEDING_DURATION_ON_DAMAGE.get() : 300;
        if (duration > 0) {
            player.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), duration, 0));
        }
    }

    /**
     * Checks run in priority order. An intangible player never takes fall damage. The one-shot
     * "MagicMod_NegateFallDamage" flag cancels a single fall and is then removed.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (isKakuriyoIntangible(player)) {
                event.setCanceled(true);
                return;
            }
            if (player.getPersistentData().m_128471_("MagicMod_NegateFallDamage")) {
                event.setCanceled(true);
                player.getPersistentData().m_128473_("MagicMod_NegateFallDamage");
                return;
            }
            // The reduction applies if the boolean flag is set, or if the
            // "KakuriyoFallReductionUntil" value is positive and the level's m_46467_ value has
            // not passed it.
            long until = player.getPersistentData().m_128454_("KakuriyoFallReductionUntil");
            if (player.getPersistentData().m_128471_("Kakuriyo_FallDamageReduction") || 
                (until > 0L && player.m_9236_().m_46467_() <= until)) {
                // Both keys are removed before scaling, so one landing uses up the reduction
                // however it was granted.
                player.getPersistentData().m_128473_("Kakuriyo_FallDamageReduction");
                player.getPersistentData().m_128473_("KakuriyoFallReductionUntil");
                // The distance is cut to 15% and capped at 1.5, and the multiplier becomes 0.1: a
                // 20-block fall becomes 1.5 and a 5-block fall becomes 0.75.
                event.setDistance(Math.min(event.getDistance() * 0.15f, 1.5f));
                event.setDamageMultiplier(0.1f);
                if (player.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(), 15, 0.4, 0.1, 0.4, 0.05);
                    sl.m_8767_(ParticleTypes.f_123799_, player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(), 8, 0.3, 0.1, 0.3, 0.02);
                }
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6f, 1.8f);
                player.m_5661_(GrimalText.tr("grimal.mana.amortecimento_espacial_dano_de_queda"), true);
            }
        }
    }
    
    /**
     * The mana provider is attached under "grimal:properties" only to players, and only when no
     * PLAYER_MANA capability is present yet, so a second attach on the same entity adds no second
     * provider.
     */
    @SubscribeEvent
    public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            if (!event.getObject().getCapability(PlayerManaProvider.PLAYER_MANA).isPresent()) {
                event.addCapability(new ResourceLocation("grimal", "properties"), new PlayerManaProvider());
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(PlayerMana.class);
    }

    /**
     * reviveCaps makes the dead original's capability readable for copyFrom. The finally block
     * calls invalidateCaps again even if the copy throws.
     */
    @SubscribeEvent
    public static void onPlayerCloned(PlayerEvent.Clone event) {
        event.getOriginal().reviveCaps();
        try {
            event.getOriginal().getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(oldStore -> {
                event.getEntity().getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(newStore -> {
                    newStore.copyFrom(oldStore);
                });
            });
        } finally {
            event.getOriginal().invalidateCaps();
        }
    }

    /**
     * A respawned player never keeps intangibility: the team is left before the flag is cleared.
     * Mana is then re-sent, since the client holds a new player entity.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.getPersistentData().m_128471_("EclipseIntangible")) {
                setKakuriyoTeam(player, false);
                player.getPersistentData().m_128379_("EclipseIntangible", false);
            }
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            });
        }
    }

    /**
     * Clears intangibility on logout the same way as respawn, so the saved flag and the team do
     * not outlive the session.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        if (player != null && player.getPersistentData().m_128471_("EclipseIntangible")) {
            setKakuriyoTeam(player, false);
            player.getPersistentData().m_128379_("EclipseIntangible", false);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            });
        }
    }

    /**
     * Runs once per tick on the server in the END phase. The empathic bond ticks every time; the
     * intangibility upkeep and mana regeneration below run only on set ticks.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.side == LogicalSide.SERVER && event.phase == TickEvent.Phase.END) {
            Player player = event.player;
            EmpathicBondManager.tickPlayerBond(player);

            if (player.getPersistentData().m_128471_("EclipseIntangible")) {
                if (player instanceof ServerPlayer serverPlayer) {
                    // Intangibility stays valid only while an equipped or carried eye passes
                    // isEclipse and holds the power "kakuriyo" or "fenda_espacial"; otherwise it
                    // is dropped at once with a message.
                    ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
                    if (eye.m_41619_()) eye = CrimsonInsightEyeItem.findOcularInInventory(player);
                    String power = CrimsonInsightEyeItem.getEclipsePowerId(eye);
                    boolean valid = !eye.m_41619_()
                            && CrimsonInsightEyeItem.isEclipse(eye)
                            && ("kakuriyo".equals(power) || "fenda_espacial".equals(power));
                    if (!valid) {
                        setKakuriyoTeam(player, false);
                        player.getPersistentData().m_128379_("EclipseIntangible", false);
                        player.m_5661_(GrimalText.tr("grimal.mana.o_olho_carmesim_nao_esta"), true);
                    } else {
                        // Particles appear when f_19797_ is a multiple of 4. When it is a multiple
                        // of 20, consumeMana(player, 30) pays the upkeep: failure ends
                        // intangibility, and success adds 1 ocular blindness, which is sent to the
                        // client.
                        if (player.f_19797_ % 4 == 0) {
                            ServerLevel sLevel = serverPlayer.m_284548_();
                            sLevel.m_8767_(ParticleTypes.f_123789_,
                                    player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.8,
                                    player.m_20186_() + 0.2 + player.m_217043_().m_188500_() * 1.5,
                                    player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.8,
                                    2, 0.05, 0.05, 0.05, 0.02);
                        }
                        if (player.f_19797_ % 20 == 0) {
                            if (!GrimalManaManager.consumeMana(player, 30)) {
                                setKakuriyoTeam(player, false);
                                player.getPersistentData().m_128379_("EclipseIntangible", false);
                                player.m_5661_(GrimalText.tr("grimal.mana.sua_mana_esgotou_a_intangibilidade"), true);
                                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.2f);
                            } else {
                                player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(pMana -> {
                                    pMana.addOcularBlindness(1);
                                    Messages.sendToPlayer(new PacketSyncBlindnessToClient(pMana.getOcularBlindness()), serverPlayer);
                                });
                            }
                        }
                    }
                }
            }

            // Regeneration shares the multiple-of-20 tick with the upkeep above, so on those ticks
            // a successful 30-mana charge is followed by this step. Below max, 1 mana is added and
            // synced; at max, 1 goes to runic core symbiosis instead.
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                if (player.f_19797_ % 20 == 0) {
                    if (mana.getMana() < mana.getMaxMana()) {
                        mana.addMana(1);
                        Messages.sendToPlayer(new PacketSyncManaToClient(mana), (ServerPlayer) player);
                    } else {
                        GrimalManaManager.tryChargeRunicCoreSymbiosis(player, 1);
                    }
                }
            });
        }
    }

    /**
     * Sends the stored mana to the client on login, so its display matches the server from the
     * start.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                Messages.sendToPlayer(new PacketSyncManaToClient(mana), player);
            });
        }
    }

    /**
     * Both natural expiry and removal of the Tsukikage Domain effect start the same cooldown, so
     * ending the domain early does not skip it.
     */
    @SubscribeEvent
    public static void onTsukikageDomainExpired(MobEffectEvent.Expired event) {
        if (event.getEffectInstance() != null && event.getEffectInstance().m_19544_() == ModEffects.TSUKIKAGE_DOMAIN.get()) {
            if (event.getEntity() instanceof ServerPlayer player) {
                applyTsukikageCooldownAfterDomain(player);
            }
        }
    }

    @SubscribeEvent
    public static void onTsukikageDomainRemoved(MobEffectEvent.Remove event) {
        if (event.getEffectInstance() != null && event.getEffectInstance().m_19544_() == ModEffects.TSUKIKAGE_DOMAIN.get()) {
            if (event.getEntity() instanceof ServerPlayer player) {
                applyTsukikageCooldownAfterDomain(player);
            }
        }
    }

    /**
     * The cooldown end is stored as the level's m_46467_ value plus 600, and the same 600 is sent
     * to the client so both sides start from one figure.
     */
    private static void applyTsukikageCooldownAfterDomain(ServerPlayer player) {
        player.getPersistentData().m_128356_("TsukikageCooldownUntil", player.m_284548_().m_46467_() + 600L);
        Messages.sendToPlayer(new PacketStartCooldownToClient("tsukikage", 600), player);
        player.m_5661_(GrimalText.tr("grimal.mana.o_dominio_do_tsukikage_se"), true);
    }

    /**
     * In pocket dimensions, natural, chunk-generation, spawner and structure spawns are canceled;
     * other spawn types, such as spawn eggs or commands, still go through.
     */
    @SubscribeEvent
    public static void onMobSpawnInPocketDimension(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            if (ModDimensions.isPocketDimension(serverLevel)) {
                if (event.getSpawnType() == MobSpawnType.NATURAL 
                        || event.getSpawnType() == MobSpawnType.CHUNK_GENERATION
                        || event.getSpawnType() == MobSpawnType.SPAWNER
                        || event.getSpawnType() == MobSpawnType.STRUCTURE) {
                    event.setSpawnCancelled(true);
                    event.setCanceled(true);
                }
            }
        }
    }
}
