/*
 * Casts a frost orb by holding and then releasing the scroll. Starting use checks the arcane tier
 * and, where m_5776_ is false, spawns an orb flagged as charging. Each held tick works out the
 * ticks held as 72000 minus the remaining count and, where m_5776_ is true, plays a rising-pitch
 * sound and draws the casting bar. Release works out the ticks held again, and only if they reach
 * the modified cast time does it spend the modified mana and launch a non-charging orb whose speed
 * and sounds depend on the overcharge multiplier. The tooltip builds its figures from the same two
 * base constants through SpellHelper.
 */
package com.example.magicmod.item;

import com.example.magicmod.entity.FrostOrbProjectileEntity;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class FrostOrbScrollItem extends Item {

    /**
     * Base mana cost, passed through SpellHelper.getModifiedManaCost on release and
     * SpellHelper.formatManaCost in the tooltip.
     */
    private static final int MANA_COST = 60;
    /**
     * Base cast time in ticks; the tooltip divides by 20 to show seconds, so 20 shows as 1.0.
     */
    private static final int CAST_TIME_TICKS = 20;

    public FrostOrbScrollItem(Properties properties) {
        super(properties);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The ticks held are this value minus the remaining count, so this constant is the zero
        // point for every ticksUsed and duration calculation in this class.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    // ================= EVENTOS DE USO E CÁLCULO DE CAST TIME =================

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (livingEntity instanceof Player player) {
            // Example: with 71996 remaining, ticksUsed is 72000 - 71996 = 4.
            int ticksUsed = m_8105_(stack) - remainingUseDuration;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);

            if (level.m_5776_()) {
                // Sounds play on every fourth tick and stop once the cast time is passed; pitch
                // climbs 0.04 per tick, so tick 0 plays at 1.2 and tick 20 at 2.0.
                if (ticksUsed % 4 == 0 && ticksUsed <= actualCastTime) {
                    level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_12481_, SoundSource.PLAYERS,
                            0.5F, 1.2F + (ticksUsed * 0.04F), false);
                }
                // The bar is drawn on every tick, including after the cast time has been reached.
                SpellHelper.displayCastingBar(player, ticksUsed, actualCastTime);
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.m_21120_(usedHand);
        // On a failed tier check the use is not started, so no charging orb is spawned for this
        // press.
        if (!ArcaneTierHelper.checkAndApplyPenalty(player, stack)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(usedHand);

        // The charging orb is created only where m_5776_ is false and only if the player has the
        // PLAYER_MANA capability; it gets the current power level but is not launched here.
        if (!level.m_5776_()) {
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                int spellPower = mana.getPowerLevel();
                FrostOrbProjectileEntity orb = new FrostOrbProjectileEntity(level, player);
                orb.setCharging(true, player, spellPower);
                level.m_7967_(orb);
            });
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player) {
            int duration = m_8105_(stack) - timeLeft;
            // Recomputed at release with the same SpellHelper call as the tick handler, so the bar
            // and the release threshold agree.
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);

            // Releasing early does nothing: no mana is spent, no orb fires and the scroll is kept.
            if (duration >= actualCastTime) {
                if (!level.m_5776_()) {
                    int actualCost = SpellHelper.getModifiedManaCost(player, MANA_COST);
                    // If consumeMana returns false, nothing is fired and the stack is left
                    // unchanged.
                    if (GrimalManaManager.consumeMana(player, actualCost)) {
                        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                            // Computed by SpellHelper from the ticks held and the cast time; any
                            // value above 1.0 counts as overcharged for the speed and the sounds
                            // below.
                            float overchargeMult = SpellHelper.getOverchargeDamageMultiplier(player, duration, actualCastTime);
                            // The power level is read again at release, so the fired orb uses the
                            // value current at that moment.
                            int spellPower = mana.getPowerLevel();

                            FrostOrbProjectileEntity orb = new FrostOrbProjectileEntity(level, player);
                            orb.setCharging(false, player, spellPower);
                            orb.setOvercharge(overchargeMult);

                            // Overcharged orbs get a speed argument of 3.0 instead of 2.5.
                            float projectileSpeed = (overchargeMult > 1.0f) ? 3.0f : 2.5f;
                            orb.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, projectileSpeed, 0.2f);

                            level.m_7967_(orb);

                            // Overcharged and normal casts each play their own pair of sounds at
                            // the player's position.
                            if (overchargeMult > 1.0f) {
                                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2f, 0.7f);
                                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144205_, SoundSource.PLAYERS, 1.0f, 1.2f);
                            } else {
                                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12474_, SoundSource.PLAYERS, 1.0f, 1.4f);
                                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 0.9f, 1.2f);
                            }

                            // Shrinks the scroll stack by one unless m_150110_().f_35937_ is set;
                            // this runs inside the capability callback, after the orb has been
                            // added.
                            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                        });
                    }
                }
            }
        }
    }

    // ================= TOOLTIP AVANÇADO DO GRIMÁRIO =================

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The player comes from the Minecraft client only when a level is given and m_5776_ is
        // true; otherwise it stays null and the lines below fall back to base figures.
        Player player = (level != null && level.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;

        // Requisito
        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.compreensao_arcana_tier_i"));

        // Custo de Mana Atualizado
        tooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, MANA_COST))));

        // Tempo de Cast Dinâmico
        int actualTicks = (player != null) ? SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS, 1) : CAST_TIME_TICKS;
        // A modified cast time of zero or below is shown as instant instead of in seconds.
        if (actualTicks <= 0) {
            tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.tempo_de_cast_instantaneo_0"));
        } else {
            float actualSec = actualTicks / 20.0F;
            // Below base, seconds are shown with two decimals (15 ticks gives 0.75); at or above
            // base, one decimal is used (20 ticks gives 1.0). Replacing the comma keeps a dot in
            // locales that format decimals with a comma.
            if (actualTicks < CAST_TIME_TICKS) {
                tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
            } else {
                tooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s", GrimalText.arg("§f", String.format("%.1f", actualSec).replace(',', '.'))));
            }
        }

        // Duração Instantânea
        tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.tempo_de_duracao_instantanea_impacto"));

        // Atributos Dinâmicos de Dano e Sobrecarga
        if (player != null) {
            int powerLevel = SpellHelper.getSpellPowerLevel(player);
            // Base damage 4.0 plus 0.25 per power level; for example, level 8 gives 4.0 + 2.0 =
            // 6.0.
            float dmg = 4.0F + (powerLevel * 0.25F);

            int sobrecargaLvl = SpellHelper.getSobrecarregarLevel(player);

            tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.atributos_atuais_dano_2_coracoes", GrimalText.arg("§f", String.format("%.1f", dmg).replace(',', '.'))));
            if (sobrecargaLvl > 0) {
                // Level 1 multiplies by 1.5, level 2 by 2.0 and any higher level by 2.5; for
                // example, 6.0 damage becomes 9.0 at level 1.
                float mult = sobrecargaLvl == 1 ? 1.5F : (sobrecargaLvl == 2 ? 2.0F : 2.5F);
                float overDmg = dmg * mult;
                tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.sobrecarga_dano_prisao_glacial_congelamento", GrimalText.arg("§e", String.format("%.1f", overDmg).replace(',', '.'))));
            }
        } else {
            // Without a player, a fixed damage line is shown and no overcharge line is added.
            tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.atributos_atuais_dano_4_0"));
        }

        // Grimório de Informações
        if (Screen.m_96638_()) {
            // An empty literal line separates the detail block from the summary above it.
            tooltip.add(Component.m_237113_(""));
            tooltip.add(GrimalText.tr("grimal.fireball_scroll.efeitos_de_habilidade"));
            tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.velocidade_reduz_o_tempo_de"));
            tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.potencia_aumenta_o_dano_de"));
            tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.geada_aplica_congelamento_na_hud"));
            tooltip.add(GrimalText.tr("grimal.frost_orb_scroll.sobrecarga_ergue_espinhos_de_gelo"));
        } else {
            // Otherwise only the prompt for the detail view is added.
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }

        // Travas de Skill Tree
        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            // A tier below 1 only appends a locked notice; the rest of the tooltip is still shown
            // in full.
            if (playerTier < 1) {
                tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
