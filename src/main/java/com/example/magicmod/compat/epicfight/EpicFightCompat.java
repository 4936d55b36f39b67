package com.example.magicmod.compat.epicfight;

import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerMana;
import com.example.magicmod.util.GrimalText;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * Integração com Epic Fight Mod.
 *
 * Toda chamada ao pacote yesman.epicfight está atrás de ModList.isLoaded()
 * e dentro de try/catch, para que falhas da API sejam ignoradas.
 */
public class EpicFightCompat {

    /** UUIDs fixos dos listeners de evento do Epic Fight. */
    public static final UUID OCULAR_PARRY_EVENT_UUID =
            UUID.fromString("c0c41a10-0000-4000-8000-000000000001");
    public static final UUID OCULAR_STAMINA_EVENT_UUID =
            UUID.fromString("c0c41a10-0000-4000-8000-000000000002");

    /** Custos do auto-dodge em mana e em stamina. */
    public static final int AUTO_DODGE_MANA_COST = 400;
    /**
     * Stamina is spent only on the Epic Fight path. Mana is spent on both dodge paths.
     */
    public static final float AUTO_DODGE_STAMINA_COST = 5.0f;

    /** Janela de parry em ticks. */
    public static final int PARRY_WINDOW_TICKS = 8;

    /**
     * Every yesman.epicfight call below runs only after this check passes.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded("epicfight");
    }

    /** Bônus de regen de stamina do Epic Fight. */
    public static void applyStaminaRegenBonus(Player player) {
        if (!isLoaded()) return;
        try {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (patch == null || !patch.isEpicFightMode()) return;
            float maxStamina = patch.getMaxStamina();
            float currentStamina = patch.getStamina();
            if (currentStamina < maxStamina) {
                // Adds 0.08 per call, capped at max. For example, current 14.95 with max 15
                // becomes 15, not 15.03.
                patch.setStamina(Math.min(maxStamina, currentStamina + 0.08f));
            }
        } catch (Throwable ignored) {
            // Falhas da API do Epic Fight são ignoradas.
        }
    }

    /**
     * Verifica se o jogador está dentro da janela de parry. Com Epic Fight em modo de combate,
     * usa os ticks de carga do GuardSkill segurado; senão, os ticks de uso do item.
     */
    public static boolean isWithinParryWindow(Player player) {
        // Verificação de guarda do Epic Fight.
        if (isLoaded()) {
            try {
                PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
                // In Epic Fight combat mode the answer comes only from the guard skill, and the
                // item-use fallback is never reached. An exception from the API falls through to
                // the fallback.
                if (patch != null && patch.isEpicFightMode()) {
                    if (!patch.isHoldingAny()) return false;
                    if (!(patch.getHoldingSkill() instanceof GuardSkill)) return false;
                    int chargingTicks = patch.getSkillChargingTicks();
                    // Tick 0 does not count, so the window is ticks 1 to 8 inclusive.
                    return chargingTicks > 0 && chargingTicks <= PARRY_WINDOW_TICKS;
                }
            } catch (Throwable ignored) {
            }
        }

        // Fallback: usa a mecânica de item-use.
        if (player.m_6117_()) {
            int useTicks = player.m_21252_();
            // Uses the same 1 to 8 tick window, counted in item-use ticks.
            return useTicks > 0 && useTicks <= PARRY_WINDOW_TICKS;
        }

        return false;
    }

    /**
     * Registra os listeners de evento EF para um {@link ServerPlayer}.
     *
     * Listeners:
     *  - {@code TAKE_DAMAGE_EVENT_ATTACK} — cancela o golpe se o ocular ativo (estágio 3+) estiver
     *    equipado e o jogador estiver dentro da janela de parry.
     *  - {@code STAMINA_CONSUME_EVENT} — nas mesmas condições, zera o consumo de stamina.
     */
    public static void registerEpicFightListeners(ServerPlayer player) {
        // Each listener captures this player and re-checks the ocular on every event. Unequipping
        // it or dropping below stage 3 disables the effect without unregistering anything.
        if (!isLoaded()) return;
        try {
            ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
            if (patch == null || patch.getEventListener() == null) return;

            // ── Hook 1: cancela o golpe recebido dentro da janela de parry ───────
            patch.getEventListener().addEventListener(
                    PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                    OCULAR_PARRY_EVENT_UUID,
                    (event) -> {
                        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
                        if (eye.m_41619_() || !CrimsonInsightEyeItem.isActive(eye)) return;
                        int stage = CrimsonInsightEyeItem.getStage(eye);
                        if (stage < 3) return;
                        if (!isWithinParryWindow(player)) return;
                        // The hit is cancelled before the effects run. The attacker may be null or
                        // non-living, which triggerParryEffects tolerates.
                        event.setCanceled(true);
                        // Extrai o atacante para knockback.
                        Entity attacker = event.getDamageSource().m_7639_();
                        triggerParryEffects(player, attacker);
                    });

            // ── Hook 2: custo de stamina zerado dentro da janela de parry ──────────
            patch.getEventListener().addEventListener(
                    PlayerEventListener.EventType.STAMINA_CONSUME_EVENT,
                    OCULAR_STAMINA_EVENT_UUID,
                    (event) -> {
                        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
                        if (eye.m_41619_() || !CrimsonInsightEyeItem.isActive(eye)) return;
                        int stage = CrimsonInsightEyeItem.getStage(eye);
                        if (stage < 3) return;
                        if (!isWithinParryWindow(player)) return;
                        // Only the stamina amount is zeroed. The event itself is not cancelled.
                        event.setAmount(0.0f);
                    });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Verifica se o jogador está bloqueando ou usando um item, ou, com Epic Fight,
     * segurando um GuardSkill.
     */
    public static boolean isPlayerGuarding(Player player) {
        // Vanilla blocking or using any item counts first, even without Epic Fight. Unlike the
        // parry check, there is no timing window here.
        if (player.m_21254_() || player.m_6117_()) return true;
        if (!isLoaded()) return false;
        try {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (patch == null || !patch.isEpicFightMode()) return false;
            if (patch.isHoldingAny()) {
                if (patch.getHoldingSkill() instanceof GuardSkill) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Efeitos de parry bem-sucedido: mensagem, sons, knockback no atacante
     * e partículas.
     */
    public static void triggerParryEffects(Player player, Entity attacker) {
        // The true flag shows the message on the action bar instead of in chat.
        player.m_5661_(GrimalText.tr("grimal.epic_fight_compat.deflexao_perfeita_golpe_repelido_e"), true);

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.0f);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5f, 1.8f);

        // Knockback no atacante.
        if (attacker instanceof LivingEntity livingAttacker) {
            // Passing the vector from attacker to player pushes the attacker away from the player,
            // with strength 1.0.
            livingAttacker.m_147240_(1.0, player.m_20185_() - livingAttacker.m_20185_(),
                    player.m_20189_() - livingAttacker.m_20189_());
            livingAttacker.f_19864_ = true; // sincroniza a velocidade com o cliente
        }

        // Particles are sent only from the server level.
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123797_,
                    player.m_20185_(), player.m_20188_(), player.m_20189_(),
                    16, 0.4, 0.4, 0.4, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123808_,
                    player.m_20185_(), player.m_20188_(), player.m_20189_(),
                    10, 0.3, 0.3, 0.3, 0.05);
        }
    }

    /**
     * Tenta uma esquiva automática: consome mana e, com Epic Fight, stamina e a animação
     * de rolagem para trás; sem Epic Fight, um impulso para trás.
     */
    public static boolean tryAutoDodge(Player player, PlayerMana mana) {
        // Only server players can dodge. The EclipseIntangible flag blocks it.
        if (!(player instanceof ServerPlayer serverPlayer)) return false;
        if (player.getPersistentData().m_128471_("EclipseIntangible")) return false;

        // 1. MANA check.
        if (!GrimalManaManager.hasEnoughMana(player, AUTO_DODGE_MANA_COST)) {
            return false;
        }

        // 2. Rolagem do EF — só se EF está presente e em modo de combate.
        if (isLoaded()) {
            try {
                ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(serverPlayer,
                        ServerPlayerPatch.class);
                if (patch != null && patch.isEpicFightMode()) {
                    // In combat mode, running out of stamina fails the dodge outright and does not
                    // fall back to the vanilla impulse.
                    if (!patch.hasStamina(AUTO_DODGE_STAMINA_COST)) {
                        return false;
                    }
                    patch.setStamina(patch.getStamina() - AUTO_DODGE_STAMINA_COST);
                    GrimalManaManager.consumeMana(player, AUTO_DODGE_MANA_COST);
                    patch.playAnimationSynchronized(Animations.BIPED_ROLL_BACKWARD, 0.0f);
                    return true;
                }
            } catch (Throwable ignored) {
                // Cai no impulso vanilla.
            }
        }

        // 3. Impulso vanilla — exige fome >= 10.
        if (player.m_36324_().m_38702_() >= 10) {
            GrimalManaManager.consumeMana(player, AUTO_DODGE_MANA_COST);
            // 20 ticks of invulnerability after the impulse.
            player.f_19802_ = 20;
            Vec3 look = player.m_20154_();
            // The impulse is horizontal, opposite the look vector and scaled by 0.6, with 0.2
            // upward. For example, looking straight along +z gives (0, 0.2, -0.6). Looking down
            // shrinks the horizontal part.
            player.m_20334_(-look.f_82479_ * 0.6, 0.2, -look.f_82481_ * 0.6);
            player.f_19864_ = true;
            return true;
        }
        return false;
    }
}
