/*
 * Builds one ForgeConfigSpec from a static builder: each define call adds a key with its default
 * and allowed range, and SPEC is built last from all of them. The overlays call get() each frame,
 * so they always use the latest loaded values.
 */
package com.example.magicmod.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client config: where and how large the mana HUD and the barrier alert are drawn, and how long an
 * alert stays. Registered as the CLIENT config.
 */
public class ModClientConfigs {

    /**
     * Static field order matters: every value must be defined before SPEC calls build() at the end
     * of the class.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // --- HUD de mana (BlindnessHudOverlay trata -10 e 49 como posição padrão) ---
    public static final ForgeConfigSpec.DoubleValue MANA_HUD_SCALE = BUILDER
            .comment("Scale of the mana HUD")
            .defineInRange("manaHudScale", 1.0, 0.25, 4.0);
    /**
     * Added to half the screen width, so negative values move the bar left of centre.
     */
    public static final ForgeConfigSpec.IntValue MANA_HUD_X_OFFSET = BUILDER
            .comment("Horizontal offset of the mana HUD, in GUI pixels")
            .defineInRange("manaHudXOffset", -10, -10000, 10000);
    /**
     * Subtracted from the screen height, so a larger value places the bar higher.
     */
    public static final ForgeConfigSpec.IntValue MANA_HUD_Y_OFFSET = BUILDER
            .comment("Vertical offset of the mana HUD, in GUI pixels")
            .defineInRange("manaHudYOffset", 49, -10000, 10000);

    // --- Alerta da Barreira de Alerta (texto alinhado à direita) ---
    public static final ForgeConfigSpec.DoubleValue ALERT_SCALE = BUILDER
            .comment("Scale of the alert text")
            .defineInRange("alertScale", 1.0, 0.25, 4.0);
    /**
     * Measured to the text's right end after the text width is scaled, so the text grows leftward
     * as the scale rises.
     */
    public static final ForgeConfigSpec.IntValue ALERT_X_OFFSET = BUILDER
            .comment("Distance of the alert text from the right edge of the screen, in GUI pixels")
            .defineInRange("alertXOffset", 10, -10000, 10000);
    /**
     * The top of the text, applied before scaling.
     */
    public static final ForgeConfigSpec.IntValue ALERT_Y = BUILDER
            .comment("Height of the alert text from the top of the screen, in GUI pixels")
            .defineInRange("alertY", 10, -10000, 10000);
    /**
     * At least 1 tick; the default 60 is 3 s at 20 ticks a second.
     */
    public static final ForgeConfigSpec.IntValue ALERT_DURATION = BUILDER
            .comment("Ticks an alert stays on screen after the last warning")
            .defineInRange("alertDuration", 60, 1, 72000);

    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
