/*
 * Declares the gameplay numbers as entries of one COMMON spec built from a static builder, grouped
 * as scroll and install costs, per-run circle upkeep, barrier sizes and damage, and bleeding. Each
 * entry pairs a key with a default and a range, and callers read the current value with get() at
 * the moment they use it, so a reloaded file takes effect on the next use.
 */
package com.example.magicmod.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common (server-side gameplay) config: spell scroll costs, blood circle upkeep, barrier radii and
 * the bleeding applied on damage. Registered as the COMMON config; every value is read with get()
 * when it is used.
 */
public class ModConfigs {

    /**
     * Every define below must run before SPEC's build() at the end of the class, which static
     * field order guarantees.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // --- Custo de conjuração dos pergaminhos (as dicas dos pergaminhos mostram estes custos) ---
    public static final ForgeConfigSpec.IntValue SHIELD_SCROLL_COST = BUILDER
            .comment("Mana cost of the Iron Shield scroll")
            .defineInRange("shieldScrollCost", 60, 0, 100000);
    /**
     * Costs range from 0 to 100000 mana; a cost of 0 takes no mana.
     */
    public static final ForgeConfigSpec.IntValue HEAL_SCROLL_COST = BUILDER
            .comment("Mana cost of the Healing Breath scroll")
            .defineInRange("healScrollCost", 70, 0, 100000);
    public static final ForgeConfigSpec.IntValue ALERT_SCROLL_COST = BUILDER
            .comment("Mana cost of installing an Alert Barrier circle")
            .defineInRange("alertScrollCost", 100, 0, 100000);
    /**
     * One-off install cost; the circle's running cost is the matching MANA_DRAIN entry below.
     */
    public static final ForgeConfigSpec.IntValue LIFE_DRAIN_INSTALL_COST = BUILDER
            .comment("Mana cost of installing a Life Drain circle")
            .defineInRange("lifeDrainInstallCost", 150, 0, 100000);
    public static final ForgeConfigSpec.IntValue TELEPORT_BARRIER_INSTALL_COST = BUILDER
            .comment("Mana cost of installing a Teleport Barrier circle")
            .defineInRange("teleportBarrierInstallCost", 150, 0, 100000);
    /**
     * Charged for each of the two steps, so a full memorise-then-materialise cycle costs 200 at
     * the default.
     */
    public static final ForgeConfigSpec.IntValue PROJECTION_SCROLL_COST = BUILDER
            .comment("Mana cost of each Projection step (memorising, then materialising)")
            .defineInRange("projectionScrollCost", 100, 0, 100000);

    // --- Manutenção dos círculos passivos, cobrada a cada execução do círculo ---
    public static final ForgeConfigSpec.IntValue MANA_DRAIN_LIFE_DRAIN = BUILDER
            .comment("Upkeep of a Life Drain circle")
            .defineInRange("manaDrainLifeDrain", 5, 0, 10000);
    /**
     * Upkeep ranges from 0 to 10000 per run; 0 lets the circle run without draining mana.
     */
    public static final ForgeConfigSpec.IntValue MANA_DRAIN_HEAL_AURA = BUILDER
            .comment("Upkeep of a Healing Breath circle")
            .defineInRange("manaDrainHealAura", 3, 0, 10000);
    public static final ForgeConfigSpec.IntValue MANA_DRAIN_IRON_SHIELD = BUILDER
            .comment("Upkeep of an Iron Shield circle")
            .defineInRange("manaDrainIronShield", 3, 0, 10000);
    /**
     * Lowest default upkeep of the circles, 1 per run.
     */
    public static final ForgeConfigSpec.IntValue MANA_DRAIN_MANA_BURST = BUILDER
            .comment("Upkeep of an Arcane Convergence circle")
            .defineInRange("manaDrainManaBurst", 1, 0, 10000);
    public static final ForgeConfigSpec.IntValue MANA_DRAIN_ALERT_BARRIER = BUILDER
            .comment("Upkeep of an Alert Barrier circle")
            .defineInRange("manaDrainAlertBarrier", 2, 0, 10000);
    public static final ForgeConfigSpec.IntValue MANA_DRAIN_TELEPORT_BARRIER = BUILDER
            .comment("Upkeep of a Teleport Barrier circle")
            .defineInRange("manaDrainTeleportBarrier", 2, 0, 10000);

    // --- Barreiras ---
    public static final ForgeConfigSpec.DoubleValue ALERT_BARRIER_RADIUS = BUILDER
            .comment("Base radius of the Alert Barrier, in blocks")
            .defineInRange("alertBarrierRadius", 8.0, 1.0, 64.0);
    /**
     * Radii range from 1 to 64 blocks.
     */
    public static final ForgeConfigSpec.DoubleValue TELEPORT_BARRIER_RADIUS = BUILDER
            .comment("Base radius of the Teleport Barrier, in blocks")
            .defineInRange("teleportBarrierRadius", 4.0, 1.0, 64.0);
    /**
     * With the defaults the stated rule holds, since 6.0 is more than 4.0 + 1.5 = 5.5; the range
     * 1..64 checks this value on its own, not against the radius.
     */
    public static final ForgeConfigSpec.DoubleValue TELEPORT_BARRIER_PUSH_DISTANCE = BUILDER
            .comment("Distance from the circle at which the Teleport Barrier puts intruders (at least radius + 1.5)")
            .defineInRange("teleportBarrierPushDistance", 6.0, 1.0, 64.0);
    public static final ForgeConfigSpec.DoubleValue DRAIN_BARRIER_RADIUS = BUILDER
            .comment("Base radius of the Life Drain barrier, in blocks")
            .defineInRange("drainBarrierRadius", 4.0, 1.0, 64.0);
    /**
     * Capped at 100 per tick, which is 2000 a second at 20 ticks a second.
     */
    public static final ForgeConfigSpec.DoubleValue DRAIN_BARRIER_DAMAGE = BUILDER
            .comment("Damage the Life Drain barrier deals to each target every tick (0.1 is 2.0 a second)")
            .defineInRange("drainBarrierDamage", 0.1, 0.0, 100.0);

    // --- Sangramento ---
    public static final ForgeConfigSpec.IntValue BLEEDING_DURATION_ON_DAMAGE = BUILDER
            .comment("Ticks of Bleeding a player gets when damaged (0 disables it)")
            .defineInRange("bleedingDurationOnDamage", 300, 0, 72000);

    /**
     * Built last, after every define above, so it holds all the entries.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
