/*
 * Implements a scroll that is held like a bow and charged before it casts. m_7203_ starts the use,
 * and m_5929_ runs on each use tick to play channel sounds with rising pitch and to draw the
 * casting bar through SpellHelper. On release, m_5551_ checks that the held time reached the
 * modified cast time. If it did and pLevel.m_5776_() is false, it spends the modified mana cost,
 * trims the player's clones to two, spawns two equipped clones beside the player, plays sounds and
 * uses up one scroll. m_7373_ builds the tooltip from the same MANA_COST and CAST_TIME_TICKS
 * constants, scaled for the viewing player when one is known.
 */
package com.example.magicmod.item;

import com.example.magicmod.entity.CloneEntity;
import com.example.magicmod.init.ModEntityTypes;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ShadowCloneScrollItem extends Item {
    /**
     * Base cost before SpellHelper.getModifiedManaCost applies the player's modifiers; the tooltip
     * formats this same base through formatManaCost.
     */
    private static final int MANA_COST = 300;
    /**
     * Base charge in ticks, at 20 ticks per second as the tooltip's division shows; SpellHelper
     * rescales it per player in each of m_5929_, m_5551_ and m_7373_.
     */
    private static final int CAST_TIME_TICKS = 60; // 3.0 seconds base cast charge

    public ShadowCloneScrollItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public int m_8105_(ItemStack pStack) {
        // Fixed long duration so the use outlasts any cast time; the elapsed charge is this value
        // minus the remaining duration, e.g. 72000 - 71940 = 60 ticks.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        // Only begins the held use; the casting happens in m_5551_ when the use is released.
        pPlayer.m_6672_(pUsedHand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level pLevel, LivingEntity pLivingEntity, ItemStack pStack, int pRemainingUseDuration) {
        if (pLivingEntity instanceof Player player) {
            // Elapsed charge in ticks, counting up from 0 as the remaining duration counts down
            // from 72000.
            int ticksUsed = this.m_8105_(pStack) - pRemainingUseDuration;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);

            if (pLevel.m_5776_()) {
                // Channel sound with pitch rising as the cast charges
                if (ticksUsed % 8 == 0) {
                    // Pitch climbs from 0.8 and caps at 1.6 once the charge reaches twice the cast
                    // time; e.g. with a 60-tick cast, tick 24 gives 0.8 + 0.4*0.4 = 0.96 and tick
                    // 60 gives 1.2. Math.max(1, ...) keeps the division valid when modifiers bring
                    // the cast time to 0.
                    float pitch = 0.8f + (Math.min(2.0f, (float) ticksUsed / Math.max(1, actualCastTime)) * 0.4f);
                    pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                            SoundEvents.f_12054_, SoundSource.PLAYERS, 0.6F, pitch, false);
                }
                // Repeating cue once fully charged
                if (ticksUsed > actualCastTime && ticksUsed % 12 == 0) {
                    // Plays every 12 ticks, and only once the charge has passed the cast time, so
                    // it marks the point where releasing will cast.
                    pLevel.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                            SoundEvents.f_12049_, SoundSource.PLAYERS, 0.5F, 1.3F, false);
                }

                // Display casting progress bar
                SpellHelper.displayCastingBar(player, ticksUsed, actualCastTime);
            }
        }
    }

    @Override
    public void m_5551_(ItemStack pStack, Level pLevel, LivingEntity pEntityLiving, int pTimeLeft) {
        if (pEntityLiving instanceof Player player) {
            int duration = this.m_8105_(pStack) - pTimeLeft;
            int actualCastTime = SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS);

            // Releasing before the modified cast time does nothing: no mana is spent, nothing
            // spawns and the scroll is kept.
            if (duration >= actualCastTime) {
                if (!pLevel.m_5776_()) {
                    int actualManaCost = SpellHelper.getModifiedManaCost(player, MANA_COST);
                    // Mana is spent before anything else; when consumeMana returns false, no
                    // clones are touched or spawned and the stack is not reduced.
                    if (GrimalManaManager.consumeMana(player, actualManaCost)) {
                        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(cap -> {
                            // Locate all existing clones owned by this player
                            AABB bounds = player.m_20191_().m_82400_(100.0);
                            // Searches the player's box grown by 100 through m_82400_ and keeps
                            // only clones whose owner UUID equals the player's m_20148_(), so
                            // clones owned by others never enter this list.
                            List<CloneEntity> clones = pLevel.m_6443_(CloneEntity.class, bounds, c -> player.m_20148_().equals(c.getOwnerUUID()));

                            // Despawn the oldest clones while more than 2 are alive
                            while (clones.size() > 2) {
                                // Each pass removes the clone with the largest f_19797_ both from
                                // the world and from the list, so the loop ends with at most 2;
                                // e.g. 5 found means 3 passes. With the 2 spawned below, at most 4
                                // of this player's clones remain within the search box.
                                clones.stream().max(Comparator.comparingInt(c -> c.f_19797_)).ifPresent(clone -> {
                                    clone.m_146870_();
                                    clones.remove(clone);
                                });
                            }

                            // Spawn 2 fresh clones to the left and right of the player's facing direction
                            Direction facing = player.m_6350_();
                            // Left and right are derived from the horizontal facing, so the pair
                            // sits perpendicular to where the player faces.
                            Direction left = facing.m_122428_();
                            Direction right = facing.m_122427_();

                            for (int i = 0; i < 2; i++) {
                                CloneEntity clone = new CloneEntity(ModEntityTypes.CLONE_ENTITY.get(), pLevel);
                                // Offset 1.5 blocks left and right of player center
                                double offsetX = (i == 0) ? left.m_122429_() * 1.5 : right.m_122429_() * 1.5;
                                // Clone 0 takes the left direction and clone 1 the right, each
                                // step scaled by 1.5; e.g. a left direction with x step -1 and z
                                // step 0 gives an offset of (-1.5, 0). Both clones keep the
                                // player's Y.
                                double offsetZ = (i == 0) ? left.m_122431_() * 1.5 : right.m_122431_() * 1.5;
                                clone.m_6034_(player.m_20185_() + offsetX, player.m_20186_(), player.m_20189_() + offsetZ);
                                // Owning the clone lets the search in a later cast find and count
                                // it against the limit of two.
                                clone.setOwnerUUID(player.m_20148_());
                                // Equip the clone with a copy of every equipment slot of the player
                                for (EquipmentSlot slot : EquipmentSlot.values()) {
                                    clone.m_8061_(slot, player.m_6844_(slot).m_41777_());
                                }
                                // Added to the level only after position, owner and equipment are
                                // set, so it enters the world already configured.
                                pLevel.m_7967_(clone);

                                // Spawn particles at the clone's position
                                if (pLevel instanceof ServerLevel serverLevel) {
                                    // Particles rise 1 block above the clone's base: 20 of this
                                    // type, then 15 of a second type, spread 0.3/0.5/0.3 with
                                    // speed 0.05.
                                    serverLevel.m_8767_(ParticleTypes.f_123765_, clone.m_20185_(), clone.m_20186_() + 1.0, clone.m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
                                    serverLevel.m_8767_(ParticleTypes.f_123762_, clone.m_20185_(), clone.m_20186_() + 1.0, clone.m_20189_(), 15, 0.3, 0.5, 0.3, 0.05);
                                }
                            }

                            // These two sounds play once at the player per cast, after both clones
                            // exist, rather than once per clone.
                            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                                    SoundEvents.f_12052_, SoundSource.PLAYERS, 1.0F, 1.0F);
                            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                                    SoundEvents.f_12049_, SoundSource.PLAYERS, 0.9F, 1.2F);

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
        // stays null, base values are shown and the lock check at the end is skipped.
        Player player = (pLevel != null && pLevel.m_5776_()) ? Minecraft.m_91087_().f_91074_ : null;

        // 1. Tier Exigido
        pTooltip.add(GrimalText.tr("grimal.shadow_clone_scroll.compreensao_arcana_tier_iii"));
        
        // 2. Custo de Mana
        pTooltip.add(GrimalText.tr("grimal.fireball_scroll.custo_de_mana", GrimalText.arg("§b", SpellHelper.formatManaCost(player, MANA_COST))));
        
        // 3. Tempo de Cast
        int actualTicks = (player != null) ? SpellHelper.getModifiedCastTime(player, CAST_TIME_TICKS, 3) : CAST_TIME_TICKS;
        // With a player, the ticks come from getModifiedCastTime with the extra argument 3, else
        // the base 60. At 0 or less the instant line shows; below 60 the time prints with two
        // decimals, e.g. 45 ticks as 2.25; otherwise with one, e.g. 60 as 3.0. replace(',', '.')
        // keeps a dot where the default locale formats with a comma.
        if (actualTicks <= 0) {
            pTooltip.add(GrimalText.tr("grimal.shadow_clone_scroll.tempo_de_cast_instantaneo_0"));
        } else {
            float actualSec = actualTicks / 20.0f;
            if (actualTicks < CAST_TIME_TICKS) {
                pTooltip.add(GrimalText.tr("grimal.shadow_clone_scroll.tempo_de_cast_s_base", GrimalText.arg("§f", String.format("%.2f", actualSec).replace(',', '.'))));
            } else {
                pTooltip.add(GrimalText.tr("grimal.fireball_scroll.tempo_de_cast_s", GrimalText.arg("§f", String.format("%.1f", actualSec).replace(',', '.'))));
            }
        }
        
        // 4. Efeito e Tempo de Duração
        pTooltip.add(GrimalText.tr("grimal.shadow_clone_scroll.efeito_invoca_2_clones_das"));
        pTooltip.add(GrimalText.tr("grimal.shadow_clone_scroll.tempo_de_duracao_2_minutos"));

        // 5. Detalhes do SHIFT
        if (Screen.m_96638_()) {
            // An empty line separates the detail block, which is shown only while
            // Screen.m_96638_() is true.
            pTooltip.add(Component.m_237113_(""));
            pTooltip.add(GrimalText.tr("grimal.fireball_scroll.efeitos_de_habilidade"));
            pTooltip.add(GrimalText.tr("grimal.frontier_scroll.velocidade_reducao_progressiva_no_tempo"));
            pTooltip.add(GrimalText.tr("grimal.shadow_clone_scroll.potencia_dano_do_clone_escala"));
            pTooltip.add(GrimalText.tr("grimal.shadow_clone_scroll.alcance_raio_de_aggro_automatico"));
        } else {
            pTooltip.add(GrimalText.tr("grimal.blood_contract_scroll.segure_shift_para_detalhes"));
        }

        // 6. Bloqueio
        if (player != null) {
            int playerTier = ArcaneTierHelper.getPlayerTier(player);
            // The lock line appears only below tier 3.
            if (playerTier < 3) {
                pTooltip.add(GrimalText.tr("grimal.shadow_clone_scroll.bloqueado_requer_percepcao_mistica_nv"));
            }
        }
    }
}
