/*
 * A spell scroll that is held like a bow to charge and builds a wall when released. Holding starts
 * in m_7203_. While the item is held, m_5929_ runs on the client each tick: it plays a rising
 * charge sound, draws the casting bar and sprays particles along the line where the wall will
 * stand, widening that line with overcharge. On release, m_5551_ runs on the server: it checks the
 * hold time, spends mana, chooses a block based on the ground, and spawns a WallBuilderEntity
 * sized by overcharge level and the spatial multiplier. m_7373_ repeats the same size tables so
 * the tooltip matches the wall that is built.
 */
package com.example.magicmod.item;

import com.example.magicmod.entity.WallBuilderEntity;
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
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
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

/**
 * Keeps no per-instance state, so every charge value is recomputed from the stack's remaining use
 * count and the player's talents.
 */
public class WallScrollItem extends Item {

    /**
     * Base cost only; casting passes it through SpellHelper.getModifiedManaCost and the tooltip
     * passes it through formatManaCost.
     */
    private static final int MANA_COST = 60;
    /**
     * Base charge time of 30 ticks, which the tooltip shows as 1.5 s after dividing by 20; talents
     * can shorten it through getModifiedCastTime.
     */
    private static final int CAST_TIME_TICKS = 30;

    public WallScrollItem(Properties properties) {
        super(properties);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Elapsed hold time is this value minus the remaining count, as in ticksUsed in m_5929_
        // and duration in m_5551_, so both stay consistent when it changes. 72000 ticks is 3600 s
        // at 20 ticks per second.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (livingEntity instanceof Player player) {
            // Starts at 0 and grows by one each tick as remainingUseDuration counts down.
            int ticksUsed = this.m_8105_(stack) - remainingUseDuration;
            // Recomputed every tick, so a talent change during the hold takes effect at once.
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);

            // Runs only when level.m_5776_() is true, the same check m_7373_ makes before reading
            // the local player, so no preview work happens on the server.
            if (level.m_5776_()) {
                // With a cast time of 30 the sound plays on ticks 0, 5, …, 30, and its pitch rises
                // from 0.5 to 0.5 + 30 × 0.05 = 2.0; it stops once charging is complete.
                if (ticksUsed % 5 == 0 && ticksUsed <= actualCastTime) {
                    level.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12447_, SoundSource.PLAYERS, 0.5F, 0.5F + ticksUsed * 0.05F, false);
                }
                
                // Called on every tick, including after full charge, so the bar keeps updating
                // during overcharge.
                SpellHelper.displayCastingBar(player, ticksUsed, actualCastTime);
                
                // Same offset as targetPos in m_5551_, so the preview and the cast start from the
                // same column.
                BlockPos targetPos = player.m_20183_().m_5484_(player.m_6350_(), 3);
                // The ground checked is the block below targetPos, not targetPos itself.
                BlockState groundState = level.m_8055_(targetPos.m_7495_());
                int i = 0;
                // Steps down at most 3 blocks. The cast's scan loop in m_5551_ allows up to 5 and
                // uses different checks, so the previewed block can differ from the one placed.
                while (i < 3 && (groundState.m_60795_() || !groundState.m_60815_())) {
                    // Each step moves targetPos down one block and re-reads the block beneath it,
                    // so groundState always describes the block under targetPos.
                    targetPos = targetPos.m_7495_();
                    groundState = level.m_8055_(targetPos.m_7495_());
                    i++;
                }
                
                BlockState wallBlock = groundState;
                // Ground that passes all three checks tints the particles with its own block, with
                // f_50440_ swapped for f_50493_; anything else falls back to f_50222_, the same
                // fallback m_5551_ uses.
                if (!groundState.m_60795_() && !groundState.m_60713_(Blocks.f_50752_) && !(groundState.m_60800_(level, targetPos) < 0.0F)) {
                    if (wallBlock.m_60713_(Blocks.f_50440_)) {
                        wallBlock = Blocks.f_50493_.m_49966_();
                    }
                } else {
                    wallBlock = Blocks.f_50222_.m_49966_();
                }

                // Particle preview of the wall
                Direction facing = player.m_6350_();
                Direction right = facing.m_122427_();
                // Decides how many ticks past the cast time the preview takes to reach full
                // overcharge width.
                int overDuration = SpellHelper.getOverchargeDuration(player, actualCastTime);
                
                int sobrecargaLvl = SpellHelper.getSobrecarregarLevel(player);
                // Equals the non-overcharged baseWidth of 5 in m_5551_.
                float currentWidth = 5.0f;
                if (ticksUsed > actualCastTime && sobrecargaLvl > 0) {
                    // Clamped to 0–1, and Math.max(1, …) avoids dividing by zero when overDuration
                    // is 0. For example, at level 1 with overDuration 40 and 20 ticks past the
                    // cast time, progress is 0.5 and the width is 5 + 10 × 0.5 = 10.
                    float overProgress = Math.min(1.0f, (float)(ticksUsed - actualCastTime) / Math.max(1, overDuration));
                    // Levels 1, 2 and anything higher map to 15, 21 and 27. These must match
                    // baseWidth in m_5551_ and overW in m_7373_.
                    int maxOverWidth = sobrecargaLvl == 1 ? 15 : (sobrecargaLvl == 2 ? 21 : 27);
                    currentWidth = 5.0f + (maxOverWidth - 5.0f) * overProgress;
                }

                // One particle per tick, placed at a random point along the width and centred on
                // targetPos. With width 5 and a draw of 0.2, the offset is 1.0 − 2.5 = −1.5.
                double offset = level.f_46441_.m_188500_() * currentWidth - currentWidth / 2.0;
                // The right direction's x and z components turn the scalar offset into a position,
                // so the line lies along right rather than along facing.
                double px = targetPos.m_123341_() + 0.5 + right.m_122429_() * offset;
                double pz = targetPos.m_123343_() + 0.5 + right.m_122431_() * offset;
                // Spawned 0.1 above targetPos with only an upward speed of 0.1.
                level.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, wallBlock), px, targetPos.m_123342_() + 0.1, pz, 0.0, 0.1, 0.0);
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.m_21120_(usedHand);
        // Starts the hold. Releasing the item later triggers m_5551_ with the remaining count.
        player.m_6672_(usedHand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entityLiving, int timeLeft) {
        if (entityLiving instanceof Player player) {
            // Same elapsed-tick count as ticksUsed in m_5929_.
            int duration = this.m_8105_(stack) - timeLeft;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);
            // Releasing early, or running on the client, does nothing: no mana is spent and the
            // scroll is kept.
            if (duration >= actualCastTime && !level.m_5776_()) {
                int actualManaCost = SpellHelper.getModifiedManaCost(player, MANA_COST);
                // If consumeMana fails, nothing else happens and the stack stays unchanged.
                if (GrimalManaManager.consumeMana(player, actualManaCost)) {
                    // The wall is built only when the player has the mana capability; its value is
                    // not read inside the block.
                    player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                        BlockPos targetPos = player.m_20183_().m_5484_(player.m_6350_(), 3);
                        BlockState groundState = level.m_8055_(targetPos.m_7495_());

                        // Descends at most 5 times. The loop stops at the first block below that
                        // is solid and not m_247087_, carries a fluid, or is one of the four
                        // listed blocks.
                        for (int i = 0; i < 5; ++i) {
                            BlockPos checkBelow = targetPos.m_7495_();
                            BlockState stateBelow = level.m_8055_(checkBelow);
                            
                            if (!stateBelow.m_60795_() && !stateBelow.m_247087_()) {
                                groundState = stateBelow;
                                break;
                            }
                            if (!stateBelow.m_60819_().m_76178_()) {
                                groundState = stateBelow;
                                break;
                            }
                            if (stateBelow.m_60713_(Blocks.f_50126_) || stateBelow.m_60713_(Blocks.f_50354_) || stateBelow.m_60713_(Blocks.f_50568_) || stateBelow.m_60713_(Blocks.f_50449_)) {
                                groundState = stateBelow;
                                break;
                            }
                            // Without a break, the loop ends five blocks lower, with groundState
                            // holding whatever lies beneath that spot.
                            targetPos = targetPos.m_7495_();
                            groundState = level.m_8055_(targetPos.m_7495_());
                        }

                        // If the ground is still air, the block under the player's feet is used
                        // instead, but only when that block is not air.
                        if (groundState.m_60795_()) {
                            BlockState underFoot = level.m_8055_(player.m_20183_().m_7495_());
                            if (!underFoot.m_60795_()) groundState = underFoot;
                        }

                        // Maps the ground block to the wall block; any ground that no branch
                        // matches is used as the wall block unchanged.
                        BlockState wallBlock = groundState;
                        if (groundState.m_60713_(Blocks.f_50440_)) {
                            wallBlock = Blocks.f_50493_.m_49966_();
                        } else if (groundState.m_60713_(Blocks.f_49990_)) {
                            wallBlock = Blocks.f_50126_.m_49966_();
                        } else if (groundState.m_60819_().m_76178_()) {
                            if (groundState.m_60713_(Blocks.f_50126_) || groundState.m_60713_(Blocks.f_50449_)) wallBlock = Blocks.f_50126_.m_49966_();
                            else if (groundState.m_60713_(Blocks.f_50354_)) wallBlock = Blocks.f_50354_.m_49966_();
                            else if (groundState.m_60713_(Blocks.f_50568_)) wallBlock = Blocks.f_50568_.m_49966_();
                            else if (groundState.m_60713_(Blocks.f_50125_) || groundState.m_60713_(Blocks.f_152499_) || groundState.m_60713_(Blocks.f_50127_)) wallBlock = Blocks.f_50127_.m_49966_();
                            else if (groundState.m_60713_(Blocks.f_49992_) || groundState.m_60713_(Blocks.f_49993_)) wallBlock = Blocks.f_50062_.m_49966_();
                            else if (groundState.m_60795_() || groundState.m_60713_(Blocks.f_50752_) || groundState.m_60800_(level, targetPos) < 0.0F) wallBlock = Blocks.f_50222_.m_49966_();
                        } else {
                            wallBlock = Blocks.f_50126_.m_49966_();
                        }

                        boolean isOvercharged = SpellHelper.isOvercharged(player, duration, actualCastTime);
                        int sobrecargaLvl = SpellHelper.getSobrecarregarLevel(player);
                        float spatialMult = SpellHelper.getSpatialRangeMultiplier(player);
                        
                        int baseWidth, baseHeight;
                        if (isOvercharged && sobrecargaLvl > 0) {
                            // Overcharge levels 1, 2 and 3 or higher give 15×7, 21×10 and 27×14;
                            // any other case gives 5×3.
                            baseWidth = sobrecargaLvl == 1 ? 15 : (sobrecargaLvl == 2 ? 21 : 27);
                            baseHeight = sobrecargaLvl == 1 ? 7 : (sobrecargaLvl == 2 ? 10 : 14);
                        } else {
                            baseWidth = 5;
                            baseHeight = 3;
                        }
                        
                        // Math.round rounds halves up. For example, level 2 with a multiplier of
                        // 1.5 gives 31.5 → 32 wide and 10 × 1.5 = 15 high.
                        int finalWidth = Math.round(baseWidth * spatialMult);
                        int finalHeight = Math.round(baseHeight * spatialMult);
                        
                        // A width of 5 gives radius 2 and a width of 32 gives (31)/2 = 15; widths
                        // of 1 or 2 would give 0, so the minimum is 1.
                        int widthRadius = Math.max(1, (finalWidth - 1) / 2);
                        // Receives the descended targetPos, so the wall starts on the ground the
                        // scan found; the actual block placement is left to the entity.
                        WallBuilderEntity wallBuilder = new WallBuilderEntity(level, targetPos, player.m_6350_(), wallBlock, widthRadius, finalHeight);
                        level.m_7967_(wallBuilder);
                        
                        // Sound
                        if (isOvercharged && sobrecargaLvl > 0) {
                            // Overcharged casts play these two sounds no matter which block the
                            // wall uses.
                            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.7F, 0.7F);
                            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.9F, 0.8F);
                        } else {
                            SoundEvent placeSound = SoundEvents.f_12447_;
                            // Walls of f_50126_, f_50354_ or f_50568_ use f_11986_ instead of the
                            // default sound.
                            if (wallBlock.m_60713_(Blocks.f_50126_) || wallBlock.m_60713_(Blocks.f_50354_) || wallBlock.m_60713_(Blocks.f_50568_)) {
                                placeSound = SoundEvents.f_11986_;
                            }
                            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), placeSound, SoundSource.PLAYERS, 1.0F, 1.0F);
                        }
                        
                        // The scroll is used up on success unless player.m_150110_().f_35937_ is
                        // set.
                        if (!player.m_150110_().f_35937_) {
                            stack.m_41774_(1);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Obter o jogador local para calcular valores modificados por talentos
        Player player = null;
        // Player stays null when level is null or m_5776_() is false, so the lines below fall back
        // to base values and skip the size and tier lines.
        if (level != null && level.m_5776_()) {
            player = Minecraft.m_91087_().f_91074_;
        }

        // Arcane Tier requirement info
        tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.compreensao_arcana_tier_i"));

        // Mana cost
        tooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, MANA_COST))));
                
        // Cast time (display in seconds, mostrar o valor modificado pelo talento)
        int actualTicks = player != null ? SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS, 1) : CAST_TIME_TICKS;
        // Uses the three-argument getModifiedCastTime, whereas casting calls the two-argument
        // form; a result of 0 or less shows the instant-cast line.
        if (actualTicks <= 0) {
            tooltip.add(GrimalText.tr("grimal.frontier_scroll.tempo_de_cast_instantaneo_0"));
        } else {
            // For example, 30 ticks shows "1.5", while a reduced 25 ticks shows "1.25".
            // replace(',', '.') keeps a dot where the locale would format a comma.
            float actualSec = actualTicks / 20.0f;
            // Se houve redução, mostrar com duas casas decimais
            if (actualTicks < CAST_TIME_TICKS) {
                tooltip.add(GrimalText.tr("grimal.frontier_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
            } else {
                tooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s", GrimalText.arg("§f", String.format("%.1f", actualSec).replace(',', '.'))));
            }
        }
                
        // Calcular dimensões reais para exibir dados baseados no nível do talento
        if (player != null) {
            float mult = SpellHelper.getSpatialRangeMultiplier(player);
            int sobrecargaLvl = SpellHelper.getSobrecarregarLevel(player);
            
            // Base size 5 x 3, mirroring baseWidth and baseHeight in m_5551_.
            int width = Math.round(5 * mult);
            // A multiplier of 1.5 gives round(7.5) = 8 wide and round(4.5) = 5 high.
            int height = Math.round(3 * mult);
            
            tooltip.add(GrimalText.tr("grimal.wall_scroll.dimensoes_base_x_blocos_pequena", GrimalText.arg("§f", width), GrimalText.arg("§f", height)));
                    
            if (sobrecargaLvl > 0) {
                // Mirrors the overcharged baseWidth and baseHeight in m_5551_. Changing one set
                // without the others makes the tooltip disagree with the wall that is built.
                int overW = sobrecargaLvl == 1 ? 15 : (sobrecargaLvl == 2 ? 21 : 27);
                int overH = sobrecargaLvl == 1 ? 7 : (sobrecargaLvl == 2 ? 10 : 14);
                // For example, level 1 with a multiplier of 1.5 gives round(22.5) = 23 by
                // round(10.5) = 11.
                int finalOverW = Math.round(overW * mult);
                int finalOverH = Math.round(overH * mult);
                tooltip.add(GrimalText.tr("grimal.wall_scroll.sobrecarga_x_blocos_muralha", GrimalText.arg("§e", finalOverW), GrimalText.arg("§e", finalOverH)));
            }
        }

        // Shift Details
        if (Screen.m_96638_()) {
            // A blank component separates the summary from the details shown while Shift is held.
            tooltip.add(Component.m_237113_(""));
            tooltip.add(GrimalText.tr("grimal.fireball_scroll.efeitos_de_habilidade"));
            tooltip.add(GrimalText.tr("grimal.frontier_scroll.velocidade_reducao_progressiva_no_tempo"));
            tooltip.add(GrimalText.tr("grimal.wall_scroll.sobrecarga_ergue_uma_muralha_massiva"));
            tooltip.add(GrimalText.tr("grimal.wall_scroll.extensao_espacial_aumenta_o_alcance"));
        } else {
            // Hint
            tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }

        // Tier lock warning
        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            // Tiers below 1 add the locked warning; the line appears only when a local player is
            // available.
            if (playerTier < 1) {
                tooltip.add(GrimalText.tr("grimal.blood_contract_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
