/*
 * Draws a client HUD group made of a status panel above a blindness gauge. Blindness comes from
 * ClientManaData and the ocular item from CrimsonInsightEyeItem, equipped first and then from the
 * inventory. The tick counters come from ClientEvents.ClientForgeEvents, and the power id chooses
 * which cooldown set and which icon apply. At most one panel is drawn, in the priority order
 * intangible, domain, channel, cooldown, ready flash. The gauge below it is drawn when the eye is
 * at stage 4 or higher or blindness is positive. All drawing happens inside a pose that is pushed,
 * translated to the configured offset, scaled, and popped at the end.
 */
package com.example.magicmod.client;

import com.example.magicmod.config.ModClientConfigs;
import com.example.magicmod.event.ClientEvents;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.ClientManaData;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * HUD overlay showing:
 * 1. Blindness gauge (PNG-based design)
 * 2. Kagutsuchi/Tsukikage cooldown bar and channel bar (Eclipse Eye stage 4)
 */
public class BlindnessHudOverlay implements IGuiOverlay {

    // PNG Blindness bar: 128x32 atlas — row 0 at y=0 (h=11 bar), row at y=12 (h=11 fill)
    private static final ResourceLocation BLINDNESS_BAR = new ResourceLocation("grimal", "textures/gui/blindness_bar.png");
    private static final ResourceLocation EYE_KAGUTSUCHI = new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_kagutsuchi.png");
    private static final ResourceLocation EYE_FENDA = new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_fenda.png");
    private static final ResourceLocation EYE_AVATAR = new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_avatar.png");
    private static final ResourceLocation EYE_PRISAO = new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_prisao.png");

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        Minecraft minecraft = Minecraft.m_91087_();

        // Don't render if F1 is pressed
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null) {
            return;
        }

        int blindness = ClientManaData.getBlindness();
        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(minecraft.f_91074_);
        // When nothing is equipped, an ocular found in the inventory supplies the stage and the
        // power id.
        if (eye.m_41619_()) eye = CrimsonInsightEyeItem.findOcularInInventory(minecraft.f_91074_);
        // A stage of 4 or higher makes the gauge show even when blindness is zero.
        boolean hasEclipse = !eye.m_41619_() && CrimsonInsightEyeItem.getStage(eye) >= 4;

        // Detect power type
        String powerId = CrimsonInsightEyeItem.getEclipsePowerId(eye);
        int cdTicks = 0, maxCd = 300, flashTicks = 0;
        String pName = ClientText.t("grimal.eclipse_eye.kagutsuchi");

        // Any power id other than tsukikage or prisao_mental uses the Kagutsuchi counters.
        if (!"tsukikage".equals(powerId) && !"prisao_mental".equals(powerId)) {
            // Kagutsuchi
            cdTicks = ClientEvents.ClientForgeEvents.getKagutsuchiCooldownTicks();
            maxCd = ClientEvents.ClientForgeEvents.getKagutsuchiMaxCooldownTicks();
            flashTicks = ClientEvents.ClientForgeEvents.getReadyFlashTicks();
            pName = ClientText.t("grimal.eclipse_eye.kagutsuchi");
        } else {
            // Tsukikage / Prisão Mental code
            cdTicks = ClientEvents.ClientForgeEvents.getTsukikageCooldownTicks();
            maxCd = ClientEvents.ClientForgeEvents.getTsukikageMaxCooldownTicks();
            // A non-positive Tsukikage max falls back to 600 ticks so the later progress ratio has
            // a positive divisor.
            if (maxCd <= 0) maxCd = 600;
            flashTicks = ClientEvents.ClientForgeEvents.getTsukikageReadyFlashTicks();
            pName = ClientText.t("grimal.eclipse_eye.tsukikage");
        }

        // Channel and domain counters are read whatever the power id, so either can bring up its
        // panel for any power.
        int channelTicks = ClientEvents.ClientForgeEvents.getKagutsuchiChannelTicks();
        int domainTicks = ClientEvents.ClientForgeEvents.getTsukikageDomainActiveTicks();

        // This return comes before the pose is pushed, so it needs no matching pop.
        if (!hasEclipse && blindness <= 0 && cdTicks <= 0 && channelTicks <= 0 && domainTicks <= 0) return;

        float scale = ModClientConfigs.MANA_HUD_SCALE.get().floatValue();
        int xOffset = ModClientConfigs.MANA_HUD_X_OFFSET.get();
        int yOffset = ModClientConfigs.MANA_HUD_Y_OFFSET.get();
        
        int h = 11; // Bar height
        int w = 120; // Fixed width for consistency

        // Position: Above hotbar, centered
        // Offsets of -10 / 49 are treated as zero
        int x = (screenWidth / 2 - 245) + (xOffset == -10 ? 0 : xOffset);
        // With screenHeight 480 and yOffset 10, y = 430, so a larger yOffset moves the group
        // upward.
        int y = screenHeight - 40 - (yOffset == 49 ? 0 : yOffset);

        // From here on, coordinates are local to (x, y) and scaled; this push is matched by the
        // pop at the end.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);

        Font font = minecraft.f_91062_;

        // ── Logo da habilidade (left side) ──────────────────────────
        ResourceLocation powerIcon;
        // The icon follows the power id separately from the cooldown choice, so avatar_espectral,
        // fenda_espacial and kakuriyo show their own icons while using the Kagutsuchi counters.
        switch (powerId) {
            case "tsukikage", "prisao_mental" -> powerIcon = EYE_PRISAO;
            case "avatar_espectral"            -> powerIcon = EYE_AVATAR;
            case "fenda_espacial", "kakuriyo"  -> powerIcon = EYE_FENDA;
            default                            -> powerIcon = EYE_KAGUTSUCHI;
        }

        // ── PRIORITY 0: INTANGIBILIDADE ──────────────────────────────
        boolean isIntangible = minecraft.f_91074_ != null && minecraft.f_91074_.getPersistentData().m_128471_("EclipseIntangible");
        if (isIntangible) {
            // Dark Background
            guiGraphics.m_280509_(0, -16, w, -3, 0xEE0A041A);
            guiGraphics.m_280637_(0, -16, w, h + 2, 0xFF55AAFF);

            guiGraphics.m_280163_(EYE_FENDA, 2, -15, 0, 0, 11, 11, 16, 16);
            guiGraphics.m_280056_(font, ClientText.t("grimal.blindness_hud.kakuriyo_intangivel"), 16, -14, 0x55FFFF, true);

            // Full cyan bar
            guiGraphics.m_280509_(2, -4, w - 2, -3, 0xFF00D4FF);
        }

        // ── PRIORITY 1: Active Domain (Prisão Mental) ────────────────
        else if (domainTicks > 0) {
            guiGraphics.m_280509_(0, -16, w, -3, 0xEE1A041A); // Dark purple BG
            guiGraphics.m_280637_(0, -16, w, h + 2, 0xFFAA25FF);

            guiGraphics.m_280163_(EYE_PRISAO, 2, -15, 0, 0, 11, 11, 16, 16);

            // At 20 ticks per second, 90 domain ticks shows as 4.5.
            double remSec = domainTicks / 20.0;
            guiGraphics.m_280056_(font, ClientText.t("grimal.blindness_hud.dominio_s", String.format("%.1f", remSec)), 16, -14, 0xFFAAFF, true);

            // The bar assumes a 500-tick domain: with 250 ticks left it is (250/500)*116 = 58
            // pixels wide.
            int barW = (int)(((float)domainTicks / 500f) * (w - 4));
            guiGraphics.m_280509_(2, -4, 2 + barW, -3, 0xFFCC33FF);
        }
        // ── PRIORITY 2: Channeling ───────
        else if (channelTicks > 0) {
            // Dark red background for channeling
            guiGraphics.m_280509_(0, -16, w, -3, 0xEE1A0407);
            guiGraphics.m_280637_(0, -16, w, h + 2, 0xFFFF2525);

            guiGraphics.m_280163_(powerIcon, 2, -15, 0, 0, 11, 11, 16, 16);

            // The channel counts up toward 100 ticks: at 40 ticks the text shows (100-40)/20 = 3.0
            // seconds, and max keeps the value from going below zero.
            double remSec = Math.max(0, (100 - channelTicks) / 20.0);
            String text = ClientText.t("grimal.blindness_hud.canalizando_s", String.format("%.1f", remSec));
            guiGraphics.m_280056_(font, text, 16, -13, 0xFFFFFFFF, true);

            // Progression bar: inverse of ticks remaining (5s = 100 ticks)
            float chanRatio = (float)(100 - channelTicks) / 100.0f;
            int barW = (int)(chanRatio * (w - 4));
            guiGraphics.m_280509_(2, -4, 2 + barW, -3, 0xFFFF4010);
        }
        // ── PRIORITY 3: Cooldown ────────────────────────────────────
        else if (cdTicks > 0) {
            // Reddish background for cooldown
            guiGraphics.m_280509_(0, -16, w, -3, 0xDD0D0306);
            guiGraphics.m_280637_(0, -16, w, h + 2, 0xFF7A141E);

            // The tint is reset right after the icon so the text and fills that follow are not
            // tinted.
            RenderSystem.setShaderColor(0.8F, 0.4F, 0.4F, 1.0F); // Desaturated logo
            guiGraphics.m_280163_(powerIcon, 2, -15, 0, 0, 11, 11, 16, 16);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

            double remSec = cdTicks / 20.0;
            String text = ClientText.t("grimal.blindness_hud.recarga_s", String.format("%.1f", remSec));
            guiGraphics.m_280056_(font, text, 16, -13, 0xFFE0C0, true);

            // Secondary progress bar on the far right end
            if (maxCd <= 0) maxCd = 300;
            // Progress is clamped to 0..1 and grows as the cooldown runs out: with 150 of 300
            // ticks left, progress is 0.5 and fills 19 of 38 pixels.
            float progress = Math.max(0f, Math.min(1f, 1.0f - ((float)cdTicks / maxCd)));
            int progW = (int)(progress * 38);
            guiGraphics.m_280509_(78, -13, 117, -6, 0xFF140306);
            guiGraphics.m_280637_(78, -13, 39, 7, 0xFF501018);
            // A zero-width fill is skipped.
            if (progW > 0) {
                guiGraphics.m_280509_(79, -12, 79 + progW, -7, 0xFFFF4520);
            }
        }
        // ── PRIORITY 4: Ready Flash ─────────────────────────────────
        else if (flashTicks > 0) {
            guiGraphics.m_280509_(0, -16, w, -3, 0xDD041508);
            guiGraphics.m_280637_(0, -16, w, h + 2, 0xFF189035);
            guiGraphics.m_280163_(powerIcon, 2, -15, 0, 0, 11, 11, 16, 16);
            guiGraphics.m_280056_(font, ClientText.t("grimal.blindness_hud.pronto", pName), 17, -13, 0x88FFAA, true);
        }

        // ── Blindness Bar (only shows when Eclipse active or blindness > 0) ──
        if (hasEclipse || blindness > 0) {
            // The shader and a white color are set explicitly before the atlas is drawn.
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            // Draw background frame from atlas (rows at y=0 height=11)
            guiGraphics.m_280163_(BLINDNESS_BAR, 0, 0, 0, 0, w, h, 128, 32);

            // Fill (atlas row at y=12 height=11)
            float ratio = blindness / 1000f;
            int fillWidth = (int)(ratio * w);
            if (fillWidth > 0) {
                // Animate red at high values
                if (blindness >= 800) {
                    // The pulse swings between 0.4 and 1.0 with the level's m_46467_ value and
                    // dims green and blue, so the fill flashes redder.
                    float pulse = 0.7f + 0.3f * (float)Math.sin(minecraft.f_91073_.m_46467_() * 0.3f);
                    RenderSystem.setShaderColor(1f, pulse, pulse, 1f);
                }
                guiGraphics.m_280163_(BLINDNESS_BAR, 0, 0, 0, 12, fillWidth, h, 128, 32);
                // The reset lets the eye icon and the text after it draw untinted.
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }

            // Tiny Eye icon above the bar center (pos 57, row 24, 7x7)
            guiGraphics.m_280163_(BLINDNESS_BAR, 57, -3, 57, 24, 7, 7, 128, 32);

            // Text
            String bText = "👁 " + blindness + " / 1000";
            // Centers the text within w = 120 using its measured font width.
            int textX = (w - font.m_92895_(bText)) / 2; // Center text
            guiGraphics.m_280056_(font, bText, textX, 2, 0xFFE0E0, true);
        }

        // Pops the pose pushed above; every path past the early return reaches this line.
        guiGraphics.m_280168_().m_85849_();
    }
}
