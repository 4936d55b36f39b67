/*
 * Implements a hold-to-cast fireball scroll. m_7203_ starts the use and spawns a charging
 * FireballProjectileEntity. m_5929_ runs on each use tick to play rising-pitch sounds and draw the
 * casting bar. m_5551_, on release, launches a separate projectile once the hold reached the cast
 * time and mana was paid. All three use methods measure hold length as m_8105_ (72000) minus the
 * remaining count, and they apply the SpellHelper cost and cast-time modifiers fresh on each call.
 * m_7373_ builds the tooltip from the same two constants.
 */
package com.example.magicmod.item;

import com.example.magicmod.entity.FireballProjectileEntity;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;
import java.util.Locale;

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

public class FireballScrollItem extends Item {
    /**
     * Base cost before SpellHelper.getModifiedManaCost. The tooltip shows it through
     * formatManaCost, so a change here alters both the charge and the display.
     */
    private static final int MANA_COST = 80;
    /**
     * Base hold requirement. getModifiedCastTime scales it per player, and the tooltip compares
     * the scaled value against this one to choose which cast-time line to print.
     */
    private static final int CAST_TIME_TICKS = 40; // 2.00s

    public FireballScrollItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public int m_8105_(ItemStack pStack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5929_(Level pLevel, LivingEntity pLivingEntity, ItemStack pStack, int pRemainingUseDuration) {
        if (pLivingEntity instanceof Player player) {
            // Ticks held so far, derived the same way as the release duration in m_5551_.
            int ticksUsed = this.m_8105_(pStack) - pRemainingUseDuration;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);
            
            if (pLevel.m_5776_()) {
                // The sound plays on multiples of 5 up to the cast time, and its pitch climbs 0.02
                // per tick: tick 20 gives 1.5 + 0.4 = 1.9. Once the cast is ready the sound stops,
                // but the bar keeps drawing.
                if (ticksUsed % 5 == 0 && ticksUsed <= actualCastTime) {
                    pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11784_, SoundSource.PLAYERS, 0.5F, 1.5F + ticksUsed * 0.02F, false);
                }
                // Runs on every tick of this branch even after the cast time has passed, so the
                // bar has to cope with ticksUsed greater than actualCastTime.
                SpellHelper.displayCastingBar(player, ticksUsed, actualCastTime);
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        pPlayer.m_6672_(pUsedHand);
        
        // Spawna bola de fogo carregando no início
        if (!pLevel.m_5776_()) {
            // Runs only when m_5776_ is false and the player has the mana capability. This
            // charging projectile is a separate entity from the one m_5551_ launches, and no mana
            // is taken at this point.
            pPlayer.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                int spellPower = mana.getPowerLevel();
                FireballProjectileEntity fireball = new FireballProjectileEntity(pLevel, pPlayer);
                fireball.setCharging(true, pPlayer, spellPower);
                pLevel.m_7967_(fireball);
            });
        }
        
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack pStack, Level pLevel, LivingEntity pEntityLiving, int pTimeLeft) {
        if (pEntityLiving instanceof Player player) {
            // Total ticks held at the moment of release.
            int duration = this.m_8105_(pStack) - pTimeLeft;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);
            
            // Releasing early, for example at 30 ticks against a cast time of 40, does nothing: no
            // mana is spent, no projectile appears and the scroll is kept.
            if (duration >= actualCastTime && !pLevel.m_5776_()) {
                int actualManaCost = SpellHelper.getModifiedManaCost(player, MANA_COST);
                // Mana is taken before the capability lookup; when consumeMana returns false,
                // nothing else happens.
                if (GrimalManaManager.consumeMana(player, actualManaCost)) {
                    player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                        // Both overcharge values depend on how far duration goes past
                        // actualCastTime. Only a multiplier above 1.0 selects the overcharge
                        // sounds and the recoil below.
                        float overchargeMult = SpellHelper.getOverchargeDamageMultiplier(player, duration, actualCastTime);
                        boolean ignoreInvuln = SpellHelper.shouldIgnoreInvulnerability(player, duration, actualCastTime);
                        int spellPower = mana.getPowerLevel();
                        
                        // Cria projétil de bola de fogo
                        FireballProjectileEntity fireball = new FireballProjectileEntity(pLevel, player);
                        fireball.setCharging(false, player, spellPower);
                        
                        // Aplica sobrecarga
                        fireball.setOvercharge(overchargeMult, ignoreInvuln);
                        
                        // Lança na direção que o player olha
                        fireball.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
                        pLevel.m_7967_(fireball);
                        
                        // Efeito de som de sobrecarga
                        if (overchargeMult > 1.0F) {
                            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.4F);
                            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    SoundEvents.f_12090_, SoundSource.PLAYERS, 0.5F, 1.8F);
                            
                            // --- RECOIL VERTICAL E HORIZONTAL (Foguete Sobrecarregado) ---
                            Vec3 look = player.m_20154_();
                            // Recoil grows with overcharge: a multiplier of 2.0 gives 0.5 + 0.5 =
                            // 1.0 times the look vector subtracted from horizontal velocity.
                            // Vertical velocity becomes at least 0.15 after adding 0.25, so a
                            // standing player (0) gets 0.25 and one falling at -0.5 gets 0.15.
                            double recoilPower = 0.5 + (overchargeMult * 0.25);
                            
                            // Empurra o player para trás, somando à velocidade atual
                            player.m_20334_(player.m_20184_().f_82479_ - look.f_82479_ * recoilPower, Math.max(0.15, player.m_20184_().f_82480_ + 0.25), player.m_20184_().f_82481_ - look.f_82481_ * recoilPower);
                            player.f_19864_ = true;
                        } else {
                            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    SoundEvents.f_11923_, SoundSource.PLAYERS, 1.0F, 1.0F);
                        }

                        // The stack shrinks by one only after a successful cast, and not when the
                        // f_35937_ flag on m_150110_() is set.
                        if (!player.m_150110_().f_35937_) {
                            pStack.m_41774_(1);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        // player stays null when pLevel is null or m_5776_ is false; every player-dependent line
        // below is then skipped or falls back to base values.
        Player player = (pLevel != null && pLevel.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;

        pTooltip.add(GrimalText.tr("grimal.fireball_scroll.compreensao_arcana_tier_ii"));
        // formatManaCost receives player even when it is null.
        pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, MANA_COST))));

        // Without a player this is the base 40 ticks, which prints as 2.0.
        int actualTicks = player != null ? SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS, 2) : CAST_TIME_TICKS;
        // Three cases: zero or less prints the instant line; below base prints two decimals with
        // the base-comparison key (35 ticks gives 1.75); otherwise one decimal is printed (40
        // gives 2.0).
        if (actualTicks <= 0) {
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_instantaneo_0"));
        } else {
            float actualSec = actualTicks / 20.0F;
            if (actualTicks < CAST_TIME_TICKS) {
                // replace turns a comma decimal separator from the default locale into a dot,
                // whereas the power line below uses Locale.ROOT instead.
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
            } else {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s", GrimalText.arg("§f", String.format("%.1f", actualSec).replace(',', '.'))));
            }
        }

        pTooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_duracao_instantanea_impacto"));

        if (player != null) {
            int powerLevel = SpellHelper.getSpellPowerLevel(player);
            // Tooltip estimate: each power level adds 5% damage and 0.15 radius, so level 10 gives
            // 3.0 * 1.5 = 4.5 damage and 1.5 + 1.5 = 3.0 radius.
            float damage = 3.0F * (1.0F + powerLevel * 0.05F);
            float radius = 1.5F + powerLevel * 0.15F;
            Component powerInfo = GrimalText.tr(
                    "grimal.fireball_scroll.power_info",
                    String.format(Locale.ROOT, "%.1f", damage),
                    String.format(Locale.ROOT, "%.1f", radius)
            );
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.atributos_atuais", GrimalText.arg("§f", powerInfo)));
        }

        // The detail lines appear only while Screen.m_96638_() is true. Otherwise a hint line is
        // shown, and its key belongs to the blood contract scroll.
        if (Screen.m_96638_()) {
            pTooltip.add(Component.m_237113_(""));
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.efeitos_de_habilidade"));
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.velocidade_reduz_o_tempo_de"));
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.potencia_aumenta_o_dano_direto"));
        } else {
            pTooltip.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }

        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            // The lock line appears only for tiers below 2.
            if (playerTier < 2) {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
