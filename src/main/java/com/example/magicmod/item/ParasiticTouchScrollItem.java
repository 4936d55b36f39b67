/*
 * Scroll item that, when held for a charge period and then released, spends mana and applies the
 * PARASITIC_TOUCH effect to the player who cast it. Use only starts in m_7203_ if ArcaneTierHelper
 * accepts the player. While the item is held, m_5929_ runs each tick to draw the client casting
 * bar and the server dust particles. On release, m_5551_ compares the ticks held against the cast
 * time as adjusted by SpellHelper. Both handlers get the ticks held as 72000 minus the remaining
 * count, so they depend on m_8105_ returning that constant.
 */
package com.example.magicmod.item;

import com.example.magicmod.init.ModEffects;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class ParasiticTouchScrollItem extends Item {

    /**
     * Base charge time, before SpellHelper modifies it: 40 ticks is 2.0 s at 20 ticks per second,
     * the same divisor the tooltip uses.
     */
    public static final int CAST_TIME_TICKS = 40;
    /**
     * Base mana cost. The release path and the tooltip both pass it through SpellHelper, so the
     * amount actually charged can differ from 300.
     */
    public static final int MANA_COST = 300;

    public ParasiticTouchScrollItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) { return UseAnim.BOW; }

    /**
     * This constant is the starting count that the tick handlers subtract the remaining count from
     * to get ticks held, e.g. 72000 - 71960 = 40 ticks held. At 20 ticks per second it lasts an
     * hour, so the hold does not run out during a cast.
     */
    @Override
    public int m_8105_(ItemStack pStack) { return 72000; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pHand) {
        ItemStack stack = pPlayer.m_21120_(pHand);
        // When the tier check returns false, use is refused, the hold never starts, and neither
        // the tick nor the release handler runs.
        if (!ArcaneTierHelper.checkAndApplyPenalty(pPlayer, stack)) return InteractionResultHolder.m_19100_(stack);
        // Starting the use on this hand is what makes the tick and release callbacks below fire
        // for the stack.
        pPlayer.m_6672_(pHand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level pLevel, LivingEntity pLivingEntity, ItemStack pStack, int pUseDuration) {
        if (!(pLivingEntity instanceof Player player)) return;
        // Ticks held so far. It grows by one each tick as the remaining count falls.
        int ticksUsed = this.m_8105_(pStack) - pUseDuration;
        int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);
        // The client side only updates the casting bar and then returns. Particles come from the
        // server branch below, which broadcasts them to nearby players.
        if (pLevel.m_5776_()) {
            SpellHelper.displayCastingBar(player, ticksUsed, actualCastTime, true);
            return;
        }
        // Spawns particles only on every fourth tick (ticksUsed 0, 4, 8, ...), with 4 red dust
        // particles spread 0.35 around a point 1 block above the player's feet.
        if (pLevel instanceof ServerLevel server && ticksUsed % 4 == 0) {
            server.m_8767_(
                    new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.1f), 1.0f),
                    player.m_20185_(),
                    player.m_20186_() + 1.0,
                    player.m_20189_(),
                    4,
                    0.35,
                    0.35,
                    0.35,
                    0.02
            );
        }
    }

    @Override
    public void m_5551_(ItemStack pStack, Level pLevel, LivingEntity pLivingEntity, int pTimeCharged) {
        if (!(pLivingEntity instanceof Player player)) return;

        // Ticks held at release, derived the same way as in the tick handler.
        int ticksUsed = this.m_8105_(pStack) - pTimeCharged;
        int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);
        // Releasing early ends the cast with no mana spent, e.g. a modified cast time of 40
        // released at 25 ticks. Only the server sends the message, so it is shown once.
        if (ticksUsed < actualCastTime) {
            if (!pLevel.m_5776_()) {
                player.m_5661_(GrimalText.tr("grimal.blood_contract_scroll.canalizacao_interrompida"), true);
            }
            return;
        }

        // Mana, the effect and the stack change only on the server. On the client, a full-length
        // release does nothing more.
        if (!pLevel.m_5776_()) {
            int actualCost = SpellHelper.getModifiedManaCost(player, MANA_COST);
            // Mana is taken before anything else. If consumeMana refuses, the cast ends silently
            // and the scroll is kept.
            if (!GrimalManaManager.consumeMana(player, actualCost)) return;

            // The effect, particles, sounds, message and stack use below run only when the player
            // has the mana capability.
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                // Overcharge raises both values: 300 ticks (15 s) at amplifier 1, instead of 200
                // ticks (10 s) at amplifier 0.
                boolean sobrecarga = SpellHelper.isOvercharged(player, ticksUsed, actualCastTime);
                int duration = sobrecarga ? 300 : 200;
                int amplifier = sobrecarga ? 1 : 0;

                // The trailing flags are ambient false, visible particles true and show icon true.
                player.m_7292_(new MobEffectInstance(ModEffects.PARASITIC_TOUCH.get(), duration, amplifier, false, true, true));

                if (pLevel instanceof ServerLevel server) {
                    server.m_8767_(new DustParticleOptions(new Vector3f(0.9f, 0.0f, 0.15f), 1.3f), player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 25, 0.4, 0.5, 0.4, 0.05);
                    server.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 4, 0.3, 0.3, 0.3, 0.0);
                    pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 0.8f, 1.6f);
                    pLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0f, 1.2f);
                }

                if (sobrecarga) {
                    player.m_5661_(GrimalText.tr("grimal.parasitic_touch_scroll.toque_parasita_sobrecarregado_ativado_25"), true);
                } else {
                    player.m_5661_(GrimalText.tr("grimal.parasitic_touch_scroll.toque_parasita_ativado_15_lifesteal"), true);
                }

                // Uses up one scroll unless the player's ability flag f_35937_ is set.
                if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
            });
        }
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        // The local client player is looked up only when a client-side level is given. With a null
        // level, player stays null and every figure below falls back to the base constants.
        Player player = (pLevel != null && pLevel.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;

        pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.compreensao_arcana_tier_iv"));
        pTooltipComponents.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, MANA_COST))));
        // Cast time shown: the modified value when the player is known, else the base of 40 ticks.
        int actualTicks = (player != null) ? SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS) : CAST_TIME_TICKS;
        float actualSec = actualTicks / 20.0f;
        if (actualTicks < CAST_TIME_TICKS) {
            // A numeric time is printed only when modifiers shorten the cast, e.g. 30 ticks gives
            // 1.50. The replace turns a comma decimal separator from the default locale into a
            // point.
            pTooltipComponents.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
        } else {
            pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.tempo_de_cast_2_0s"));
        }
        pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.tempo_de_duracao_10s_15s"));
        pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.atributos_atuais_15_roubo_de"));

        // The extra overcharge line appears only when the player is known and their level from
        // SpellHelper is above 0.
        int sobrecargaLvl = (player != null) ? SpellHelper.getSobrecarregarLevel(player) : 0;
        if (sobrecargaLvl > 0) {
            pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.sobrecarga_25_roubo_de_vida"));
        }

        // The detail lines appear only while the shift key is held. Otherwise a single hint line
        // is shown instead.
        if (Screen.m_96638_()) {
            pTooltipComponents.add(Component.m_237113_(""));
            pTooltipComponents.add(GrimalText.tr("grimal.fireball_scroll.efeitos_de_habilidade"));
            pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.drenagem_vital_converte_15_de"));
            pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.sobrecarga_aumenta_a_conversao_para"));
            pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.vitalidade_gera_feixes_de_sangue"));
        } else {
            pTooltipComponents.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }
        // The lock line is added only for a known player whose tier is below 4, the same player
        // m_7203_ checks before use.
        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            if (playerTier < 4) {
                pTooltipComponents.add(GrimalText.tr("grimal.parasitic_touch_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
