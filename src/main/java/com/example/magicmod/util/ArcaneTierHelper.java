/*
 * Decides whether a player's arcane tier is high enough for an item, and punishes them on the
 * server when it is not. getRequiredTier maps a stack to a tier, unwrapping a bound grimoire to
 * its active scroll first. getPlayerTier reads the tier from the client cache on the client side,
 * or from the mana capability on the server. canCast only compares the two, while
 * checkAndApplyPenalty compares them and also applies damage, nausea, sounds, particles and a
 * message on the server.
 */
package com.example.magicmod.util;

import com.example.magicmod.item.BloodContractScrollItem;
import com.example.magicmod.item.BoundGrimoireItem;
import com.example.magicmod.item.ExplosiveCondensationScrollItem;
import com.example.magicmod.item.FireballScrollItem;
import com.example.magicmod.item.FrontierScrollItem;
import com.example.magicmod.item.FrostOrbScrollItem;
import com.example.magicmod.item.MobProtectionScrollItem;
import com.example.magicmod.item.ParasiticTouchScrollItem;
import com.example.magicmod.item.ShadowCloneScrollItem;
import com.example.magicmod.item.SpellScrollItem;
import com.example.magicmod.item.StoneCannonScrollItem;
import com.example.magicmod.item.WallScrollItem;
import com.example.magicmod.item.WindGustScrollItem;
import com.example.magicmod.mana.ClientManaData;
import com.example.magicmod.mana.PlayerMana;
import com.example.magicmod.mana.PlayerManaProvider;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ArcaneTierHelper {

    public static int getRequiredTier(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 1;

        // Resolve target item from grimoire
        if (stack.m_41720_() instanceof BoundGrimoireItem) {
            // The grimoire is replaced by its active scroll, so every check below sees the scroll
            // itself; a grimoire with no active scroll needs tier 1.
            stack = BoundGrimoireItem.getActiveScroll(stack);
            if (stack == null || stack.m_41619_()) return 1;
        }

        // Tier 1 pacts / protection
        if (stack.m_41720_() instanceof BloodContractScrollItem) return 1;
        if (stack.m_41720_() instanceof MobProtectionScrollItem) return 1;

        // Direct scroll items
        if (stack.m_41720_() instanceof WallScrollItem) return 1;
        if (stack.m_41720_() instanceof StoneCannonScrollItem) return 1;
        if (stack.m_41720_() instanceof WindGustScrollItem) return 1;
        if (stack.m_41720_() instanceof FrostOrbScrollItem) return 1;
        if (stack.m_41720_() instanceof FireballScrollItem) return 2;
        if (stack.m_41720_() instanceof FrontierScrollItem) return 2;
        if (stack.m_41720_() instanceof ParasiticTouchScrollItem) return 4;
        if (stack.m_41720_() instanceof ExplosiveCondensationScrollItem) return 5;
        // Each check returns at its first match, so a stack stops at the earliest class it is an
        // instance of.
        if (stack.m_41720_() instanceof ShadowCloneScrollItem) return 3;

        // Generic spell scrolls - read tier from NBT
        if (stack.m_41720_() instanceof SpellScrollItem && stack.m_41782_() && stack.m_41783_().m_128441_("spell")) {
            String spell = stack.m_41783_().m_128461_("spell");
            return switch (spell) {
                case "iron_shield", "alert_barrier", "life_drain",
                     "contract", "blood_contract", "mob_protection",
                     "sanctuary" -> 1;
                case "healing_breath", "arcane_convergence",
                     "teleport_barrier", "empathic_bond" -> 2;
                case "teleport_mark", "transposition_mark", "rho_aias" -> 3;
                case "projection", "parasitic_touch" -> 4;
                case "explosive_condensation" -> 5;
                // Unknown spell ids need tier 1.
                default -> 1;
            };
        }

        // Empty stacks, unmatched items and untagged generic scrolls all need tier 1.
        return 1; // Fallback safe default
    }

    public static int getPlayerTier(Player player) {
        if (player == null) return 1;
        
        // On the client side the tier comes from the ClientManaData cache instead of the
        // capability.
        if (player.m_9236_().m_5776_()) {
            return ClientManaData.getArcaneTier();
        }

        // A server-side player without the capability counts as tier 1.
        return player.getCapability(PlayerManaProvider.PLAYER_MANA)
                     .map(PlayerMana::getArcaneTier)
                     .orElse(1); // Base 1
    }

    public static boolean canCast(Player player, ItemStack stack) {
        // Checks only and has no side effects. For example, a tier 2 player with a
        // FireballScrollItem (tier 2) gets true.
        return getPlayerTier(player) >= getRequiredTier(stack);
    }

    /**
     * Validates if the player can use the item based on their Arcane Tier.
     * If not, applies Mind Overload penalty and blocks usage.
     */
    public static boolean checkAndApplyPenalty(Player player, ItemStack stack) {
        int requiredTier = getRequiredTier(stack);
        int playerTier = getPlayerTier(player);

        // For example, a tier 1 player holding an ExplosiveCondensationScrollItem (tier 5) is
        // blocked.
        if (playerTier < requiredTier) {
            // The penalty runs only on the server, so the damage, effect, sounds and particles are
            // not applied twice.
            if (!player.m_9236_().m_5776_()) {
                // Mind Overload penalty
                player.m_6469_(player.m_269291_().m_269425_(), 4.0f);

                // Nausea
                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, true, true));
                
                // Head ring effect
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0f, 0.6f);
                // This plays a second sound at pitch 1.5, layered over the first at 0.6.
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.5f);
                
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    // Particles spawn 1.8 blocks above the player's position: 15 of the first type
                    // and 10 of the second.
                    serverLevel.m_8767_(ParticleTypes.f_123755_, player.m_20185_(), player.m_20186_() + 1.8, player.m_20189_(), 15, 0.2, 0.2, 0.2, 0.05);
                    serverLevel.m_8767_(ParticleTypes.f_123771_, player.m_20185_(), player.m_20186_() + 1.8, player.m_20189_(), 10, 0.3, 0.3, 0.3, 0.1);
                }

                // Both tiers are plain ints, so GrimalText.arg prefixes the colour codes to them
                // as text. The true flag sends the message as an overlay.
                player.m_5661_(GrimalText.tr("grimal.arcane_tier_helper.sobrecarga_mental_requer_compreensao_arcana", GrimalText.arg("§d§l", requiredTier), GrimalText.arg("§6", playerTier)), true);
            }
            // Returns false on both sides, so the caller blocks use even on the client, where no
            // penalty is applied.
            return false;
        }

        return true;
    }
}
