package com.example.magicmod.util;

import com.example.magicmod.mana.ClientManaData;
import com.example.magicmod.mana.PlayerManaProvider;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Per-player upgrade levels and the cast-time, range, bond and mana-cost figures derived from
 * them. Each level getter reads ClientManaData on the client and the PLAYER_MANA capability on the
 * server, yielding 0 when the capability is absent.
 */
public class SpellHelper {
    
    // =========================================================================
    // OVERCHARGE (Sobrecarregar)
    // After the base cast charge completes, keep holding the trigger through the
    // overcharge window to overcharge the spell. The effect depends on the level:
    //   Nível 1: +50% damage
    //   Nível 2: +100% damage
    //   Nível 3: +150% damage, BYPASSES target invulnerability frames
    // =========================================================================

    /** Returns the player's current Sobrecarregar level (0 = not learned). */
    public static int getSobrecarregarLevel(Player player) {
        if (player == null) return 0;
        // This runs before the client check, so creative players get level 3 on both sides,
        // whatever they have learned.
        if (player.m_150110_().f_35937_) return 3; // Creative mode = max
        if (player.m_9236_().m_5776_()) return ClientManaData.getSobrecarregarLevel();
        
        // The AtomicInteger is a mutable holder the lambda can write to. Without the capability it
        // stays 0.
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getSobrecarregarLevel()));
        return level.get();
    }

    /**
     * Returns the number of ticks the player must hold the spell button
     * **after** the base charge completes to trigger the overcharge.
     * Overcharge window scales with charge time: 1s base, up to 2s for longer casts.
     */
    public static int getOverchargeDuration(Player player, int castTimeTicks) {
        // Overcharge window is the same length as the base cast charge, clamped to [20..40] ticks
        return Math.max(20, Math.min(40, castTimeTicks));
    }

    /**
     * Returns true when the player is overcharging (holding past base charge + overcharge window).
     */
    public static boolean isOvercharged(Player player, int ticksUsed, int castTimeTicks) {
        int sobrecargaLvl = getSobrecarregarLevel(player);
        if (sobrecargaLvl <= 0) return false;
        int overchargeDuration = getOverchargeDuration(player, castTimeTicks);
        // Example: castTime 30 gives a 30-tick window, so overcharge starts at tick 60. castTime 5
        // is clamped to a 20-tick window and starts at tick 25. castTime 100 is clamped to 40 and
        // starts at 140.
        return ticksUsed >= (castTimeTicks + overchargeDuration);
    }

    /**
     * Returns the damage multiplier to apply for a given overcharge state.
     *   not overcharged → 1.0x
     *   level 1 → 1.5x
     *   level 2 → 2.0x
     *   level 3 → 2.5x
     */
    public static float getOverchargeDamageMultiplier(Player player, int ticksUsed, int castTimeTicks) {
        if (!isOvercharged(player, ticksUsed, castTimeTicks)) {
            return 1.0f;
        }
        int sobrecargaLvl = getSobrecarregarLevel(player);
        return switch (sobrecargaLvl) {
            case 1 -> 1.5f;
            case 2 -> 2.0f;
            case 3 -> 2.5f;
            // Levels outside 1..3 give no bonus even when the overcharge threshold is reached.
            default -> 1.0f;
        };
    }

    /**
     * Returns true if the spell should ignore target invulnerability frames.
     * Only available at overcharge level 3 when fully charged.
     */
    public static boolean shouldIgnoreInvulnerability(Player player, int ticksUsed, int castTimeTicks) {
        // isOvercharged already returns false for level 0; this adds the level-3 requirement.
        return getSobrecarregarLevel(player) >= 3 && isOvercharged(player, ticksUsed, castTimeTicks);
    }

    /**
     * Displays the charging/overcharging progress bar to the player.
     */
    public static void displayCastingBar(Player player, int ticksUsed, int castTimeTicks) {
        // Defaults to a bar that can enter overcharge mode.
        displayCastingBar(player, ticksUsed, castTimeTicks, true);
    }

    /**
     * Displays the charging/overcharging progress bar. Pass {@code allowOvercharge=false}
     * for spells that can't overcharge — the bar then just shows the ready
     * message instead of entering red overcharge mode.
     */
    public static void displayCastingBar(Player player, int ticksUsed, int castTimeTicks, boolean allowOvercharge) {
        // Forcing level 0 here makes a fully charged non-overcharge spell show the ready message
        // instead of the red bar.
        int sobrecargaLvl = allowOvercharge ? getSobrecarregarLevel(player) : 0;
        
        if (ticksUsed < castTimeTicks) {
            // Base charging phase — yellow bar
            int progress = (int) ((float) ticksUsed / Math.max(1, castTimeTicks) * 10);
            // Example: 7 of 20 ticks gives 3.5, truncated to 3 filled squares. The clamp keeps
            // negative or oversized values between 0 and 10 squares.
            progress = Math.max(0, Math.min(10, progress));
            StringBuilder bar = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                bar.append(i < progress ? "■" : "□");
            }
            player.m_5661_(GrimalText.tr("grimal.cast.charging", GrimalText.arg("§e", bar.toString())), true);
            
        } else if (sobrecargaLvl <= 0) {
            // Not learned overcharge yet — just say it's ready
            player.m_5661_(GrimalText.tr("grimal.spell_helper.pronto_solte_para_conjurar"), true);
            
        } else {
            // Overcharge phase — red bar filling up
            int overchargeDuration = getOverchargeDuration(player, castTimeTicks);
            int overchargeTicksUsed = ticksUsed - castTimeTicks;
            
            if (overchargeTicksUsed < overchargeDuration) {
                // overchargeDuration is at least 20, so this never divides by zero. Example: 15 of
                // 30 overcharge ticks fills 5 squares.
                int progress = (int) ((float) overchargeTicksUsed / overchargeDuration * 10);
                progress = Math.max(0, Math.min(10, progress));
                StringBuilder bar = new StringBuilder();
                for (int i = 0; i < 10; i++) {
                    bar.append(i < progress ? "■" : "□");
                }
                player.m_5661_(GrimalText.tr("grimal.cast.overcharging", GrimalText.arg("§4", bar.toString())), true);
            } else {
                // Overcharge is full strength
                String titleKey = (sobrecargaLvl >= 3)
                    ? "grimal.cast.overcharge_max"
                    : "grimal.cast.overcharge_full";
                // Level 3 gets a distinct message because only that level also ignores
                // invulnerability frames.
                player.m_5661_(GrimalText.tr(titleKey), true);
            }
        }
    }

    public static int getCastSpeedLevel(Player player) {
        if (player.m_9236_().m_5776_()) return ClientManaData.getCastSpeedLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getCastSpeedLevel()));
        return level.get();
    }

    // =========================================================================
    // EXTENSÃO ESPACIAL
    // Each level increases spell range by 5%.
    //   Nível 1: +5%   Nível 2: +10%   Nível 3: +15%
    //   Nível 4: +20%  Nível 5: +25%   Nível 6: +30%
    //   Nível 7: +35%  Nível 8: +40%   Nível 9: +45%
    //   Nível 10: +50%
    // =========================================================================

    public static int getSpatialExtLevel(Player player) {
        if (player == null) return 0;
        if (player.m_9236_().m_5776_()) return ClientManaData.getSpatialExtLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getSpatialExtLevel()));
        return level.get();
    }

    /**
     * Returns the multiplier to apply to a spell's max targeting range.
     * Example: level 5 → returns 1.25 (range × 1.25).
     */
    public static float getSpatialRangeMultiplier(Player player) {
        if (player == null) return 1.0f;
        // Only levels 1..10 are in the table. Anything else, including levels above 10, yields
        // 1.0.
        int lvl = getSpatialExtLevel(player);
        // 5% per level — additive contribution, multiplicative result
        return switch (lvl) {
            case 1  -> 1.05f;
            case 2  -> 1.10f;
            case 3  -> 1.15f;
            case 4  -> 1.20f;
            case 5  -> 1.25f;
            case 6  -> 1.30f;
            case 7  -> 1.35f;
            case 8  -> 1.40f;
            case 9  -> 1.45f;
            case 10 -> 1.50f;
            default -> 1.0f;     // Level 0 — no change
        };
    }

    /**
     * Helper for the common case: extend a max targeting range based on the
     * player's Extensão Espacial level. Pass the spell's BASE max range and
     * get back the modified one. Returns 0 for non-positive ranges.
     */
    public static float getModifiedRange(Player player, float baseRange) {
        // A non-positive range returns 0 whatever the player's level.
        if (baseRange <= 0) return 0.0f;
        return baseRange * getSpatialRangeMultiplier(player);
    }

    /** Double variant for spells that work in double-precision coordinates. */
    public static double getModifiedRange(Player player, double baseRange) {
        if (baseRange <= 0) return 0.0;
        // The multiplier is a float, so values such as 1.05f carry float rounding into the double
        // result.
        return baseRange * getSpatialRangeMultiplier(player);
    }

    // =========================================================================
    // CONJURAÇÃO SILENCIOSA
    // Each level reduces cast time depending on the spell's tier.
    //   Nível 1: -50% cast time on Tier 1, -25% on Tier 2, -10% above
    //   Nível 2: Tier 1 instant, -50% on Tier 2, -25% on Tier 3, -20% above
    //   Nível 3: Tier 1 instant, -75% on Tier 2, -40% on Tier 3, -30% above
    //   Nível 4: Tier 1-2 instant, -60% on Tier 3, -40% above
    //   Nível 5: Tier 1-2 instant, -80% on Tier 3, -70% on Tier 4, -50% above
    //
    // "Instant" means cast time is forced to 0.
    // =========================================================================

    public static int getSilentCastLevel(Player player) {
        if (player == null) return 0;
        if (player.m_9236_().m_5776_()) return ClientManaData.getSilentCastLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getSilentCastLevel()));
        return level.get();
    }

    // =========================================================================
    // FLUID CAST
    // =========================================================================
    
    public static int getFluidCastLevel(Player player) {
        if (player == null) return 0;
        if (player.m_9236_().m_5776_()) return ClientManaData.getFluidCastLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getFluidCastLevel()));
        return level.get();
    }

    // =========================================================================
    // VÍNCULO VIVO EXTENDIDO
    // Range within which an aura stays bound to its owner:
    //   Base:    20 blocks
    //   Nível 1: 40 blocks
    //   Nível 2: 100 blocks
    //   Nível 3: unlimited range
    //   Nível 4: unlimited range, also across dimensions
    // =========================================================================

    public static int getExtendedBondLevel(Player player) {
        if (player == null) return 0;
        if (player.m_9236_().m_5776_()) return ClientManaData.getExtendedBondLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getExtendedBondLevel()));
        return level.get();
    }

    /**
     * Returns the maximum distance (in blocks) at which an aura remains
     * bound to the player. Returns Double.MAX_VALUE for level 3 and above
     * so the check is effectively disabled.
     */
    public static double getMaxBondDistance(Player player) {
        int lvl = getExtendedBondLevel(player);
        return switch (lvl) {
            case 0  -> 20.0;
            case 1  -> 40.0;
            case 2  -> 100.0;
            // Every level from 3 up shares the unlimited value. Level 4 differs only through
            // allowsCrossDimensionBond.
            default -> Double.MAX_VALUE; // Level 3+: no cap
        };
    }

    /**
     * Returns true if the player has unlocked cross-dimension bond range (level 4+).
     */
    public static boolean allowsCrossDimensionBond(Player player) {
        return getExtendedBondLevel(player) >= 4;
    }

    /**
     * Returns true when the given position is within the owner's bond range.
     * A position in another dimension counts only if cross-dimension bonds are allowed.
     */
    public static boolean isWithinBond(Player owner, Level level,
                                        BlockPos pos) {
        if (owner == null) return false;
        // Dimension is compared first, so distance is never measured between two dimensions.
        // Across dimensions only level 4+ counts as bound.
        if (!owner.m_9236_().m_46472_().equals(level.m_46472_())) {
            return allowsCrossDimensionBond(owner);
        }
        double maxDist = getMaxBondDistance(owner);
        // Unlimited bonds skip the distance math; squaring MAX_VALUE would overflow to infinity.
        if (maxDist >= Double.MAX_VALUE) return true;
        // Distance is measured to the block centre and compared squared to avoid a square root.
        // Example: a 20-block bond accepts distSq up to 400.
        double distSq = owner.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        return distSq <= (maxDist * maxDist);
    }

    /**
     * Calculates the modified cast time based on the player's Conjuração Silenciosa level
     * and the spell's tier.
     */
    public static int getModifiedCastTime(Player player, int baseCastTimeTicks) {
        // Without a tier the spell is treated as Tier 1, which receives the largest reductions.
        return getModifiedCastTime(player, baseCastTimeTicks, 1); // Default to Tier 1
    }

    public static int getModifiedCastTime(Player player, int baseCastTimeTicks, int tier) {
        // Non-positive base times become 0 before the player or levels are looked at.
        if (baseCastTimeTicks <= 0) return 0;
        if (player == null) return baseCastTimeTicks;

        int silentLevel = getSilentCastLevel(player);
        if (silentLevel <= 0) return baseCastTimeTicks;
        
        float multiplier = 1.0f;
        
        // Levels above 5 match no case and keep multiplier 1.0, so they give no reduction.
        switch (silentLevel) {
            case 1:
                if (tier <= 1) multiplier = 0.5f;
                else if (tier == 2) multiplier = 0.75f;
                else multiplier = 0.9f;
                break;
            case 2:
                if (tier <= 1) multiplier = 0.0f;
                else if (tier == 2) multiplier = 0.5f;
                else if (tier == 3) multiplier = 0.75f;
                else multiplier = 0.8f;
                break;
            case 3:
                if (tier <= 1) multiplier = 0.0f;
                else if (tier == 2) multiplier = 0.25f;
                else if (tier == 3) multiplier = 0.6f;
                else multiplier = 0.7f;
                break;
            case 4:
                if (tier <= 2) multiplier = 0.0f;
                else if (tier == 3) multiplier = 0.4f;
                else multiplier = 0.6f;
                break;
            case 5:
                if (tier <= 2) multiplier = 0.0f;
                else if (tier == 3) multiplier = 0.2f;
                else if (tier == 4) multiplier = 0.3f;
                else multiplier = 0.5f;
                break;
        }

        // Example: level 3, tier 2, 30 ticks gives 30 × 0.25 = 7.5, rounded to 8. Level 1, tier 3,
        // 1 tick gives 0.9, rounded to 1.
        int result = Math.round(baseCastTimeTicks * multiplier);
        
        // Instant casts stay at 0; any other reduced time is kept at a minimum of 1 tick.
        if (result <= 1) return multiplier == 0f ? 0 : 1;
        
        return result;
    }

    // =========================================================================
    // FLUXO MÁGICO
    // Each level permanently reduces ALL mana costs by 0.5%.
    // The cost is multiplied by (1 - 0.005*level).
    // =========================================================================

    public static int getFlowLevel(Player player) {
        if (player == null) return 0;
        if (player.m_9236_().m_5776_()) return ClientManaData.getFlowLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getFlowLevel()));
        return level.get();
    }

    /**
     * Returns the multiplier to apply to a base mana cost.
     * Example: level 5 → returns 0.975 (cost × 0.975, i.e., 2.5% cheaper).
     */
    public static float getManaCostMultiplier(Player player) {
        if (player == null) return 1.0f;
        int flow = getFlowLevel(player);
        // Example: level 20 gives 0.9. At level 200 and above the reduction reaches 100%, and the
        // clamp stops the multiplier going negative.
        float reduction = flow * 0.005f; // 0.5% per level
        return Math.max(0.0f, 1.0f - reduction);
    }


    /**
     * Helper that handles the common case: takes a base mana cost and
     * returns the modified one.
     */
    public static int getModifiedManaCost(Player player, int baseCost) {
        if (baseCost <= 0) return 0;
        if (player == null) return baseCost;

        float mult = getManaCostMultiplier(player);
        // Cost can NEVER reduce to 0 — clamp to a minimum of 1
        int finalCost = Math.round(baseCost * mult);
        // Rounding can cancel small discounts. Example: base 10 at level 5 gives 9.75, rounded
        // back to 10. Base 100 at level 5 gives 97.5, rounded to 98.
        return Math.max(1, finalCost);
    }

    // =========================================================================
    // PROCESSAMENTO ACELERADO (stacks with FLUXO MÁGICO multiplicatively)
    // Reduces MAINTENANCE-cost spells only:
    //   Nível 1: -30% maintenance cost
    //   Nível 2: -60% maintenance cost
    // Order: base cost × flow_multiplier × accel_multiplier
    // =========================================================================

    public static int getAccelProcessingLevel(Player player) {
        if (player == null) return 0;
        if (player.m_9236_().m_5776_()) return ClientManaData.getAccelProcessingLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getAccelProcessingLevel()));
        return level.get();
    }

    /**
     * Applies BOTH the Fluxo Mágico modifier and the accelerated-processing
     * multiplier. Use this for MANUTENÇÃO costs specifically. The cast and
     * pulse costs should use {@link #getModifiedManaCost} which only
     * applies Fluxo Mágico.
     */
    public static int getModifiedMaintenanceCost(Player player, int baseCost) {
        if (baseCost <= 0) return 0;
        if (player == null) return baseCost;

        // Fluxo Mágico is applied and rounded first, then accel is applied and rounded again.
        // Example: base 100, flow 5, accel 1 gives 98, then 68.6, then 69.
        int cost = getModifiedManaCost(player, baseCost); // also applies Fluxo Mágico
        int accel = getAccelProcessingLevel(player);

        // Every level from 2 up uses the level-2 factor of 0.4. Both branches keep the minimum of
        // 1.
        if (accel == 1) cost = Math.max(1, Math.round(cost * 0.7f));
        else if (accel >= 2) cost = Math.max(1, Math.round(cost * 0.4f));

        return cost;
    }

    // =========================================================================
    // UI HELPERS — formatted mana cost components for tooltips and HUD
    //
    // These show the REAL cost after the mana-reduction modifiers are applied,
    // alongside the base cost when a discount applies.
    // =========================================================================

    /**
     * Returns a colored Component showing the actual mana cost for casting a spell,
     * after applying Fluxo Mágico.
     */
    public static Component formatManaCost(Player player, int baseCost) {
        // Zero or negative costs show as free without reading any player level.
        if (baseCost <= 0) return GrimalText.tr("grimal.mana_cost.free");
        int actual = getModifiedManaCost(player, baseCost);
        return formatCost(actual, baseCost);
    }

    private static Component formatCost(int actual, int baseCost) {
        // The discounted form appears only when rounding left the actual cost below the base.
        // Otherwise the plain base cost is shown.
        if (actual < baseCost) {
            return GrimalText.tr("grimal.mana_cost.discounted", GrimalText.arg("§f", actual), GrimalText.arg("§7", baseCost));
        } else {
            return GrimalText.tr("grimal.mana_cost.plain", GrimalText.arg("§f", baseCost));
        }
    }

    /**
     * Returns a colored Component for a MANUTENÇÃO (upkeep) cost — applies
     * BOTH Fluxo Mágico AND Processamento Acelerado.
     */
    public static Component formatMaintenanceCost(Player player, int baseCost) {
        if (baseCost <= 0) return GrimalText.tr("grimal.mana_cost.free");
        int actual = getModifiedMaintenanceCost(player, baseCost);
        return formatCost(actual, baseCost);
    }

    // =========================================================================
    // POWER / RANGE LEVELS
    // Server side reads the capability; client side uses ClientManaData.
    // =========================================================================

    public static int getSpellPowerLevel(Player player) {
        if (player == null) return 0;
        if (player.m_9236_().m_5776_()) return ClientManaData.getPowerLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getPowerLevel()));
        return level.get();
    }

    /**
     * The range level is taken from the Mystic level on both sides.
     */
    public static int getSpellRangeLevel(Player player) {
        if (player == null) return 0;
        if (player.m_9236_().m_5776_()) return ClientManaData.getMysticLevel();
        
        AtomicInteger level = new AtomicInteger(0);
        player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(stats -> level.set(stats.getMysticLevel()));
        return level.get();
    }
}
