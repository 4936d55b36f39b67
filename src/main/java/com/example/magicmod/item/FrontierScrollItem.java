/*
 * Implements a hold-to-cast scroll that raises a dome. m_7203_ only starts the use, and m_5929_
 * draws the casting bar and plays two interval sounds while the scroll is held. On release,
 * m_5551_ takes mana and spawns a DomeBuilderEntity, which does the building. Its material comes
 * from the block under the player's feet, and its thickness and radius come from the player's
 * modifiers. As in the fireball scroll, hold length is m_8105_ (72000) minus the remaining count.
 * m_7373_ repeats the radius formula for display.
 */
package com.example.magicmod.item;

import com.example.magicmod.entity.DomeBuilderEntity;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FrontierScrollItem extends Item {
    /**
     * Base cost before SpellHelper.getModifiedManaCost, which is also what the tooltip formats.
     */
    private static final int MANA_COST = 100;
    /**
     * Base hold of 30 ticks, which the tooltip prints as 1.5 when no modifier shortens it.
     */
    private static final int CAST_TIME_TICKS = 30; // 1.5s

    public FrontierScrollItem(Properties pProperties) {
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
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        // Nothing is spawned when the use starts; every effect waits for the release in m_5551_.
        pPlayer.m_6672_(pUsedHand);
        
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level pLevel, LivingEntity pLivingEntity, ItemStack pStack, int pRemainingUseDuration) {
        if (pLivingEntity instanceof Player player) {
            int ticksUsed = this.m_8105_(pStack) - pRemainingUseDuration;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);
            
            if (pLevel.m_5776_()) {
                SpellHelper.displayCastingBar(player, ticksUsed, actualCastTime);

                // Efeito sonoro progressivo de geração da redoma
                if (ticksUsed % 8 == 0) {
                    // Pitch rises from 0.7 to a cap of 1.2 as the hold nears the cast time: tick
                    // 16 of 32 gives 0.7 + 0.5 * 0.5 = 0.95. Math.max(1, ...) keeps a cast time of
                    // zero from dividing by zero.
                    float pitch = 0.7F + Math.min(1.0F, (float)ticksUsed / Math.max(1, actualCastTime)) * 0.5F;
                    pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_276532_, SoundSource.PLAYERS, 0.5F, pitch, false);
                }
                // A second sound plays every 15 ticks with no cast-time limit, so it repeats for
                // as long as the scroll is held.
                if (ticksUsed % 15 == 0) {
                    pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_144206_, SoundSource.PLAYERS, 0.4F, 0.8F, false);
                }
            }
        }
    }

    @Override
    public void m_5551_(ItemStack pStack, Level pLevel, LivingEntity pEntityLiving, int pTimeLeft) {
        if (pEntityLiving instanceof Player player) {
            // Ticks held at release. The cast happens only when this reaches the modified cast
            // time and m_5776_ is false; otherwise nothing is consumed.
            int duration = this.m_8105_(pStack) - pTimeLeft;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);
            
            if (duration >= actualCastTime && !pLevel.m_5776_()) {
                int actualManaCost = SpellHelper.getModifiedManaCost(player, MANA_COST);
                // If consumeMana fails, the release ends with no dome and no sound.
                if (GrimalManaManager.consumeMana(player, actualManaCost)) {
                    player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                        // Base center point one block up from the player
                        BlockPos center = player.m_20183_().m_6630_(1);
                        
                        // Determina o material da redoma baseado no chão
                        BlockState groundState = pLevel.m_8055_(player.m_20183_().m_7495_());
                        // Fallback material, used when the ground matches neither group below.
                        BlockState domeBlock = Blocks.f_50222_.m_49966_(); // Padrão
                        
                        // The groups are tested in order and the first match wins. Ground whose
                        // fluid state is not empty falls into this first group whatever its block.
                        if (groundState.m_60713_(Blocks.f_50126_) || 
                            groundState.m_60713_(Blocks.f_50354_) ||
                            groundState.m_60713_(Blocks.f_50568_) ||
                            groundState.m_60713_(Blocks.f_50449_) ||
                            !groundState.m_60819_().m_76178_()) { // Chão com fluido também conta
                            domeBlock = Blocks.f_50354_.m_49966_();
                        } else if (groundState.m_60713_(Blocks.f_49992_) ||
                                   groundState.m_60713_(Blocks.f_49993_) ||
                                   groundState.m_60713_(Blocks.f_50062_)) {
                            domeBlock = Blocks.f_50062_.m_49966_();
                        } else if (groundState.m_60713_(Blocks.f_50493_) ||
                                   groundState.m_60713_(Blocks.f_50440_)) {
                            domeBlock = Blocks.f_50652_.m_49966_();
                        }
                        
                        // Sobrecarga com Sobrecarregar ativo dobra a espessura
                        boolean isOvercharged = SpellHelper.isOvercharged(player, duration, actualCastTime);
                        int sobrecargaLvl = SpellHelper.getSobrecarregarLevel(player);
                        // Thickness 2 needs both an overcharged release and a Sobrecarregar level
                        // above 0; either one alone gives 1.
                        int thickness = (isOvercharged && sobrecargaLvl > 0) ? 2 : 1;
                        
                        // Alcance Espacial multiplica o raio da construção (padrão 4)
                        float spatialMult = SpellHelper.getSpatialRangeMultiplier(player);
                        // The radius is 4 scaled and rounded, with a floor of 3: a multiplier of
                        // 1.0 gives 4, 1.5 gives 6, and 0.5 gives 2, raised to 3. The tooltip
                        // repeats this formula, so change both together.
                        int finalRadius = Math.max(3, Math.round(4.0f * spatialMult));
                        
                        // Spawna o builder que constrói a redoma
                        DomeBuilderEntity domeBuilder = new DomeBuilderEntity(pLevel, center, finalRadius, thickness, domeBlock);
                        pLevel.m_7967_(domeBuilder);
                        
                        // Toca som de emissão da redoma
                        if (isOvercharged && sobrecargaLvl > 0) {
                            // Same condition as thickness 2, so the heavier sound pair plays
                            // exactly when the dome is doubled.
                            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 0.7F);
                            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    SoundEvents.f_11668_, SoundSource.PLAYERS, 1.0F, 0.8F);
                        } else {
                            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    SoundEvents.f_12447_, SoundSource.PLAYERS, 1.0F, 0.8F);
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
        // player stays null when pLevel is null or m_5776_ is false; the radius and lock lines are
        // then skipped, and the cast time shows the base value.
        Player player = (pLevel != null && pLevel.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;

        // Several keys here belong to the fireball scroll or the blood contract scroll, so editing
        // those shared entries also changes this tooltip.
        pTooltip.add(GrimalText.tr("grimal.fireball_scroll.compreensao_arcana_tier_ii"));
        pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, MANA_COST))));

        // Without a player this is the base 30 ticks.
        int actualTicks = player != null ? SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS, 2) : CAST_TIME_TICKS;
        // Three cases: zero or less prints the instant line; below base prints two decimals (25
        // ticks gives 1.25); otherwise one decimal is printed (30 gives 1.5).
        if (actualTicks <= 0) {
            pTooltip.add(GrimalText.tr("grimal.frontier_scroll.tempo_de_cast_instantaneo_0"));
        } else {
            float actualSec = actualTicks / 20.0F;
            if (actualTicks < CAST_TIME_TICKS) {
                // replace turns a comma decimal separator from the default locale into a dot.
                pTooltip.add(GrimalText.tr("grimal.frontier_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
            } else {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s", GrimalText.arg("§f", String.format("%.1f", actualSec).replace(',', '.'))));
            }
        }

        if (player != null) {
            float mult = SpellHelper.getSpatialRangeMultiplier(player);
            int sobrecargaLvl = SpellHelper.getSobrecarregarLevel(player);
            // Same formula as in m_5551_; for example, a multiplier of 1.25 gives round(5.0) = 5
            // blocks.
            int raio = Math.max(3, Math.round(4.0f * mult));
            pTooltip.add(GrimalText.tr("grimal.frontier_scroll.raio_da_redoma_blocos_esfera", GrimalText.arg("§f", raio)));
            // Shown whenever the level is above 0, although a doubled dome also needs an
            // overcharged release.
            if (sobrecargaLvl > 0) {
                pTooltip.add(GrimalText.tr("grimal.frontier_scroll.sobrecarga_redoma_blindada_de_2"));
            }
        }

        // The detail lines appear only while Screen.m_96638_() is true; otherwise the shared hint
        // line is shown.
        if (Screen.m_96638_()) {
            pTooltip.add(Component.m_237113_(""));
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.efeitos_de_habilidade"));
            pTooltip.add(GrimalText.tr("grimal.frontier_scroll.velocidade_reducao_progressiva_no_tempo"));
            pTooltip.add(GrimalText.tr("grimal.frontier_scroll.alcance_aumenta_o_raio_da"));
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
