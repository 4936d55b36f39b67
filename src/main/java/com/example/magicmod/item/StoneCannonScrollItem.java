/*
 * Implements a stone-cannon scroll that is held like a bow and charged. When the use starts and
 * pLevel.m_5776_() is false, m_7203_ spawns a StoneCannonProjectileEntity flagged as charging with
 * the player's power level. On each use tick, m_5929_ plays a rising charge sound and draws the
 * casting bar. On release after the modified cast time, m_5551_ spends mana and launches a second,
 * non-charging projectile carrying SpellHelper's overcharge values; it then plays launch sounds,
 * pushes the player back and uses up one scroll. m_7373_ builds the tooltip with cost, cast time
 * and damage for the viewing player when known.
 */
package com.example.magicmod.item;

import com.example.magicmod.entity.StoneCannonProjectileEntity;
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
import net.minecraft.world.phys.Vec3;

public class StoneCannonScrollItem extends Item {
    /**
     * Base cost before SpellHelper.getModifiedManaCost applies the player's modifiers; the tooltip
     * formats this same base.
     */
    private static final int MANA_COST = 45;
    /**
     * Base charge of 50 ticks, 2.5 s at the tooltip's 20 ticks per second; unlike MANA_COST it is
     * public, so other classes can read it.
     */
    public static final int CAST_TIME_TICKS = 50; // 2.5 seconds base cast charge build-up

    public StoneCannonScrollItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public int m_8105_(ItemStack pStack) {
        // Fixed long duration; the elapsed charge is this minus the remaining use time, e.g. 72000
        // - 71950 = 50 ticks.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5929_(Level pLevel, LivingEntity pLivingEntity, ItemStack pStack, int pRemainingUseDuration) {
        if (pLivingEntity instanceof Player player) {
            int ticksUsed = this.m_8105_(pStack) - pRemainingUseDuration;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);

            if (pLevel.m_5776_()) {
                // Charging sound with rising pitch until fully charged
                if (ticksUsed % 4 == 0 && ticksUsed <= actualCastTime) {
                    pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                            SoundEvents.f_12446_, SoundSource.PLAYERS, 0.4F, 1.2f + ticksUsed * 0.03f, false);
                }

                // Display casting progress bar
                SpellHelper.displayCastingBar(player, ticksUsed, actualCastTime);
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        pPlayer.m_6672_(pUsedHand); // Start continuous charging animation

        // The charging projectile spawns at the start of the use whatever the mana; mana is
        // checked only on release in m_5551_.
        if (!pLevel.m_5776_()) {
            pPlayer.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                int spellPower = mana.getPowerLevel();

                StoneCannonProjectileEntity cannon = new StoneCannonProjectileEntity(pLevel, pPlayer);
                cannon.setCharging(true, pPlayer, spellPower);
                pLevel.m_7967_(cannon);
            });
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack pStack, Level pLevel, LivingEntity pEntityLiving, int pTimeLeft) {
        if (pEntityLiving instanceof Player player) {
            int duration = this.m_8105_(pStack) - pTimeLeft;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);

            // Releasing before the modified cast time spends no mana and fires nothing.
            if (duration >= actualCastTime) {
                if (!pLevel.m_5776_()) {
                    int actualManaCost = SpellHelper.getModifiedManaCost(player, MANA_COST);
                    if (GrimalManaManager.consumeMana(player, actualManaCost)) {
                        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                            // Calculate Overcharge Scaler
                            float overchargeMult = SpellHelper.getOverchargeDamageMultiplier(player, duration, actualCastTime);
                            // Both values come from SpellHelper using how long the charge ran
                            // against actualCastTime; a multiplier above 1.0 selects the
                            // overcharged speed, sounds and recoil below.
                            boolean ignoreInvuln = SpellHelper.shouldIgnoreInvulnerability(player, duration, actualCastTime);

                            int spellPower = mana.getPowerLevel();

                            StoneCannonProjectileEntity cannon = new StoneCannonProjectileEntity(pLevel, player);
                            cannon.setCharging(false, player, spellPower);
                            cannon.setOvercharge(overchargeMult, ignoreInvuln);
                            
                            // Faster projectile when overcharged
                            float projectileSpeed = (overchargeMult > 1.0F) ? 4.0f : 3.2f;
                            // Fires along the player's m_146909_ and m_146908_ angles at 4.0 when
                            // overcharged or 3.2 otherwise, with spread 0.3.
                            cannon.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, projectileSpeed, 0.3F);
                            pLevel.m_7967_(cannon);

                            // Launch sounds
                            if (overchargeMult > 1.0F) {
                                // Overcharged launch
                                pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                                        SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.4f);
                                pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                                        SoundEvents.f_215771_, SoundSource.PLAYERS, 0.8F, 1.8f);
                                pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                                        SoundEvents.f_12601_, SoundSource.PLAYERS, 1.0F, 1.2f);
                            } else {
                                pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                                        SoundEvents.f_11913_, SoundSource.PLAYERS, 0.7F, 1.8f);
                                pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                                        SoundEvents.f_12601_, SoundSource.PLAYERS, 0.8F, 1.5f);
                                pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                                        SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 0.6f);
                            }

                            // Recoil pushes the player back against the look direction
                            if (overchargeMult > 1.0F || spellPower > 0) {
                                Vec3 look = player.m_20154_();
                                // Overcharged recoil is 0.55 times the multiplier, e.g. 2.0 gives
                                // 1.1; otherwise 0.12 plus 0.03 per power level capped at 0.25,
                                // e.g. power 5 gives 0.27 and power 9 or more gives 0.37. With
                                // power 0 and no overcharge, the enclosing if skips recoil
                                // entirely.
                                double recoilPower = (overchargeMult > 1.0F) ? 0.55 * overchargeMult : 0.12 + Math.min(0.25, spellPower * 0.03);
                                // Subtracts the look vector's X and Z, times recoilPower, from the
                                // current velocity and adds 0.08 upward; the look's Y is not used,
                                // so looking steeply up or down gives little horizontal push.
                                player.m_20334_(player.m_20184_().f_82479_ - look.f_82479_ * recoilPower, 
                                        player.m_20184_().f_82480_ + 0.08, 
                                        player.m_20184_().f_82481_ - look.f_82481_ * recoilPower);
                                player.f_19864_ = true;
                            }

                            // One scroll is used up per successful cast unless the player's
                            // m_150110_().f_35937_ flag is set.
                            if (!player.m_150110_().f_35937_) {
                                pStack.m_41774_(1);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        // The player is read only when pLevel is non-null and m_5776_() is true; otherwise it
        // stays null, base values are shown and the damage and lock sections are skipped.
        Player player = (pLevel != null && pLevel.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;

        // 1. Tier Exigido
        pTooltip.add(GrimalText.tr("grimal.blood_contract_scroll.compreensao_arcana_tier_i"));
        
        // 2. Custo de Mana
        pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, MANA_COST))));
        
        // 3. Tempo de Cast
        int actualTicks = (player != null) ? SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS, 1) : CAST_TIME_TICKS;
        // With a player, the ticks come from getModifiedCastTime with the extra argument 1, else
        // the base 50. At 0 or less the instant line shows; below 50 the time prints with two
        // decimals, e.g. 35 ticks as 1.75; otherwise with one, e.g. 50 as 2.5. The comma replace
        // keeps a dot under comma locales.
        if (actualTicks <= 0) {
            pTooltip.add(GrimalText.tr("grimal.stone_cannon_scroll.tempo_de_cast_instantaneo_0"));
        } else {
            float actualSec = actualTicks / 20.0f;
            if (actualTicks < CAST_TIME_TICKS) {
                pTooltip.add(GrimalText.tr("grimal.stone_cannon_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
            } else {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s", GrimalText.arg("§f", String.format("%.1f", actualSec).replace(',', '.'))));
            }
        }
        
        // 4. Tempo de Duração
        pTooltip.add(GrimalText.tr("grimal.stone_cannon_scroll.tempo_de_duracao_instantanea_impacto"));
        
        // 5. Atributos Atuais
        if (player != null) {
            int powerLevel = SpellHelper.getSpellPowerLevel(player);
            // Damage shown is 9 plus 0.4 per power level, e.g. power 5 gives 11.0; it is computed
            // here for display only.
            float dmg = 9.0f + powerLevel * 0.4f;
            int sobrecargaLvl = SpellHelper.getSobrecarregarLevel(player);
            pTooltip.add(GrimalText.tr("grimal.stone_cannon_scroll.atributos_atuais_dano_50_perfuracao", GrimalText.arg("§f", String.format("%.1f", dmg).replace(',', '.'))));
            if (sobrecargaLvl > 0) {
                // Overcharge damage multiplies by 1.5 at level 1, 2.0 at level 2 and 2.5 at any
                // higher level, e.g. 11.0 at level 1 shows 16.5; at level 0 this line is not
                // added.
                float overDmg = dmg * (sobrecargaLvl == 1 ? 1.5f : (sobrecargaLvl == 2 ? 2.0f : 2.5f));
                pTooltip.add(GrimalText.tr("grimal.stone_cannon_scroll.sobrecarga_dano_mega_broca_railgun", GrimalText.arg("§e", String.format("%.1f", overDmg).replace(',', '.'))));
            }
        }

        // 6. Detalhes do SHIFT
        if (Screen.m_96638_()) {
            // An empty line separates the detail block, which is shown only while
            // Screen.m_96638_() is true; otherwise a single hint line is added.
            pTooltip.add(Component.m_237113_(""));
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.efeitos_de_habilidade"));
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.velocidade_reduz_o_tempo_de"));
            pTooltip.add(GrimalText.tr("grimal.stone_cannon_scroll.potencia_aumenta_o_dano_de"));
            pTooltip.add(GrimalText.tr("grimal.stone_cannon_scroll.perfurante_atravessa_entidades_menores_e"));
            pTooltip.add(GrimalText.tr("grimal.stone_cannon_scroll.sobrecarga_mega_broca_balistica_que"));
        } else {
            pTooltip.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }

        // 7. Bloqueio
        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            // The lock line appears only below tier 1, so a player at tier 1 or above never sees
            // it.
            if (playerTier < 1) {
                pTooltip.add(GrimalText.tr("grimal.blood_contract_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
