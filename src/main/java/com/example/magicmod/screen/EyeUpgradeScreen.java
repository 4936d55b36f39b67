/*
 * Client screen where the player views and advances the crimson insight eye. It finds the equipped
 * eye stack, falling back to one in the inventory, and reads the eye's stage and active flag from
 * it. m_7856_ places invisible buttons that take clicks and show tooltips over a fixed 240x216
 * background, and m_88315_ draws the labels, three stage cards and two side tabs at the same
 * offsets from lx and ty. Toggle and upgrade clicks only send a packet to the server. The screen
 * sees the result by re-reading the stack every frame and rebuilding its buttons when stage,
 * active flag or affordability no longer match the values stored at build time. Clicking the
 * second side tab switches to EclipseEyeScreen and passes it the same parent.
 */
package com.example.magicmod.screen;

import com.example.magicmod.client.ClientText;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.ClientManaData;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketToggleEye;
import com.example.magicmod.networking.packet.PacketUpgradeEye;
import com.example.magicmod.util.GrimalText;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class EyeUpgradeScreen extends Screen {

    private static final ResourceLocation BG = new ResourceLocation("grimal", "textures/gui/container/ocular_sanctuary.png");
    private static final ResourceLocation OCULAR_TAB_TEX =
            new ResourceLocation("grimal", "textures/gui/ocular_tab.png");
    private static final ResourceLocation EYE_ICON =
            new ResourceLocation("grimal", "textures/item/crimson_insight_eye.png");

    private static final ResourceLocation EYE_KAGUTSUCHI =
            new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_kagutsuchi.png");
    private static final ResourceLocation EYE_FENDA =
            new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_fenda.png");
    private static final ResourceLocation EYE_AVATAR =
            new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_avatar.png");
    private static final ResourceLocation EYE_PRISAO =
            new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_prisao.png");

    /**
     * Screen that the back button returns to, also handed to EclipseEyeScreen; when it is null the
     * back button calls m_7379_ instead.
     */
    private final Screen parent;

    /**
     * Panel size in pixels; lx and ty hold its top-left corner, recomputed on every build.
     */
    private static final int W = 240;
    private static final int H = 216;
    private int lx, ty;
    /**
     * Stage, toggle state and upgrade availability the buttons were last built from; the render
     * method rebuilds them once one of these changes, e.g. when the server's reply to a click
     * arrives or mana and XP come to meet the cost.
     */
    private int builtStage;
    private boolean builtActive, builtCanUpgrade;

    public EyeUpgradeScreen(Screen parent) {
        super(GrimalText.tr("grimal.eye_upgrade.santuario_ocular_carmesim"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel, e.g. a screen 480 wide gives lx = (480 - 240) / 2 = 120.
        lx = (f_96543_ - W) / 2;
        ty = (f_96544_ - H) / 2;

        Minecraft mc = Minecraft.m_91087_();
        // Without a local player nothing can be read, so no buttons are added; m_88315_ likewise
        // stops after drawing the background.
        if (mc.f_91074_ == null) return;

        // Same lookup as in m_88315_, so the build and the per-frame check compare the same stack.
        ItemStack equippedEye = CrimsonInsightEyeItem.findEquippedOcular(mc.f_91074_);
        if (equippedEye.m_41619_()) {
            equippedEye = CrimsonInsightEyeItem.findOcularInInventory(mc.f_91074_);
        }
        int currentStage = CrimsonInsightEyeItem.getStage(equippedEye);
        boolean isActive = CrimsonInsightEyeItem.isActive(equippedEye);
        int playerXp   = mc.f_91074_.f_36078_;
        int playerMana = ClientManaData.getPlayerMana();
        // Snapshot for the rebuild check in m_88315_; builtCanUpgrade is only assigned below stage
        // 3.
        builtStage = currentStage; builtActive = isActive;

        String toggleTooltip = isActive
                ? ClientText.t("grimal.eye_upgrade.olho_carmesim_ativado_dreno_atual", CrimsonInsightEyeItem.getManaDrainPerSecond(currentStage))
                : ClientText.t("grimal.eye_upgrade.olho_carmesim_inativo_ativar_consome", CrimsonInsightEyeItem.getManaDrainPerSecond(currentStage));
        // The server decides the toggle; the rebuild right after the click runs before any reply,
        // and the tooltip built here is refreshed once the stack's active flag differs from
        // builtActive.
        Button btnToggle = Button.m_253074_(Component.m_237119_(), btn -> {
            Messages.sendToServer(new PacketToggleEye());
            m_232761_();
        }).m_252987_(lx + 10, ty + 42, 220, 26)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(toggleTooltip))).m_253136_();
        // Every button here has an empty message and m_93650_(0f), and m_88315_ draws its label at
        // the button's centre, e.g. the toggle spans lx+10 to lx+230 and its text is centred at
        // lx+120.
        btnToggle.m_93650_(0f); m_142416_(btnToggle);

        // Cards are 68 wide and start 76 apart; m_88315_ repeats this array, so both must change
        // together.
        int[] cardXs = {lx + 10, lx + 86, lx + 162};
        for (int stage = 1; stage <= 3; stage++) {
            int cx = cardXs[stage - 1];
            String tt = getStageDetailedTooltip(stage, currentStage >= stage);
            // The press handler does nothing: these buttons exist only to show each stage's
            // detailed tooltip over its card.
            Button cardHover = Button.m_253074_(Component.m_237119_(), btn -> {}).m_252987_(cx, ty + 74, 68, 90)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(tt))).m_253136_();
            cardHover.m_93650_(0f); m_142416_(cardHover);
        }

        Button btnBack = Button.m_253074_(Component.m_237119_(), btn -> {
            if (parent != null) Minecraft.m_91087_().m_91152_(parent);
            else m_7379_();
        }).m_252987_(lx + 10, ty + 178, 58, 28)
                .m_257505_(Tooltip.m_257550_(GrimalText.tr("grimal.eye_upgrade.fechar"))).m_253136_();
        btnBack.m_93650_(0f); m_142416_(btnBack);

        // The upgrade button only exists below stage 3; at stage 3 m_88315_ draws the
        // maximum-stage text in its place.
        if (currentStage < 3) {
            int nextStage = currentStage + 1;
            // Costs are looked up by the current stage, the price of leaving it: at stage 1 they
            // are the costs of reaching stage 2.
            int reqXp   = CrimsonInsightEyeItem.getXpCostForUpgrade(currentStage);
            int reqMana = CrimsonInsightEyeItem.getManaCostForUpgrade(currentStage);
            boolean canUpgrade = playerXp >= reqXp && playerMana >= reqMana;
            builtCanUpgrade = canUpgrade;
            // Each requirement is followed by a colour code, green (aqua for mana) when the
            // player's amount meets it and red otherwise, then by the player's amount.
            String upgradeTooltip = ClientText.t("grimal.eye_upgrade.evoluir_para_o_custo_necessario",
                    CrimsonInsightEyeItem.getStageName(nextStage).getString(),
                    reqXp, (playerXp >= reqXp ? "§a" : "§c"), playerXp,
                    reqMana, (playerMana >= reqMana ? "§b" : "§c"), playerMana,
                    canUpgrade ? ClientText.t("grimal.eye_upgrade.clique_para_evoluir_o_olho") : ClientText.t("grimal.eye_upgrade.recursos_insuficientes_para_evoluir")
            );
            Button btnUpgrade = Button.m_253074_(Component.m_237119_(), btn -> {
                Messages.sendToServer(new PacketUpgradeEye());
                m_232761_();
            }).m_252987_(lx + 76, ty + 178, 154, 28)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(upgradeTooltip))).m_253136_();
            // With either resource short the button is built with f_93623_ false; m_88315_
            // rebuilds when affordability changes, so it turns on once both are met.
            btnUpgrade.m_93650_(0f); btnUpgrade.f_93623_ = canUpgrade; m_142416_(btnUpgrade);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Everything drawn here is placed at fixed offsets that match the button rectangles laid
        // out in m_7856_.
        m_280273_(g);
        g.m_280218_(BG, lx, ty, 0, 0, W, H);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        ItemStack equippedEye = CrimsonInsightEyeItem.findEquippedOcular(mc.f_91074_);
        if (equippedEye.m_41619_()) {
            equippedEye = CrimsonInsightEyeItem.findOcularInInventory(mc.f_91074_);
        }
        int currentStage = CrimsonInsightEyeItem.getStage(equippedEye);
        boolean isActive = CrimsonInsightEyeItem.isActive(equippedEye);
        // Rebuilding here swaps the widgets before super.m_88315_ draws them later in this same
        // call.
        if (currentStage != builtStage || isActive != builtActive) m_232761_();

        // The owner shown is the OwnerName tag stored on the eye, if any, otherwise the local
        // player's profile name.
        String ownerName = equippedEye.m_41782_() && equippedEye.m_41783_().m_128441_("OwnerName")
                ? equippedEye.m_41783_().m_128461_("OwnerName") : mc.f_91074_.m_36316_().getName();

        renderOcularTabs(g, equippedEye);

        g.m_280137_(f_96547_, ClientText.t("grimal.eye_upgrade.heranca_ocular_carmesim"), lx + 120, ty + 10, 0xFFFFFF);
        // Clamped so the header never shows a stage above 3, whatever the stack holds.
        int displayStage = Math.min(3, currentStage);
        String sub = ClientText.t("grimal.eye_upgrade.dono_grau_3", ownerName, displayStage, isActive ? ClientText.t("grimal.eye_upgrade.ativado") : ClientText.t("grimal.eye_upgrade.inativo"));
        g.m_280137_(f_96547_, sub, lx + 120, ty + 23, 0xAAAAAA);

        // Green text for an active eye, grey for an inactive one.
        int toggleTextColor = isActive ? 0xFF55FF55 : 0xFFAAAAAA;
        String toggleText = isActive
                ? ClientText.t("grimal.eye_upgrade.olho_carmesim_ativado_m_s", CrimsonInsightEyeItem.getManaDrainPerSecond(currentStage))
                : ClientText.t("grimal.eye_upgrade.olho_carmesim_inativo_clique_p");
        g.m_280137_(f_96547_, toggleText, lx + 120, ty + 51, toggleTextColor);

        int[] cardXs = {lx + 10, lx + 86, lx + 162};
        int    cY    = ty + 74;
        for (int stage = 1; stage <= 3; stage++) {
            int cx = cardXs[stage - 1];
            boolean unlocked = currentStage >= stage;

            // The default branch is unreachable because the loop only runs stages 1 to 3.
            String cardTitle = switch(stage) {
                case 1 -> ClientText.t("grimal.eye_upgrade.1_grau");
                case 2 -> ClientText.t("grimal.eye_upgrade.2_grau");
                case 3 -> ClientText.t("grimal.eye_upgrade.3_grau");
                default -> "";
            };
            // Unlocked stage titles are yellow and bold, locked ones dark grey.
            g.m_280137_(f_96547_, unlocked ? "§e§l" + cardTitle : "§8" + cardTitle, cx + 34, cY + 6, 0xFFFFFF);

            g.m_280163_(EYE_ICON, cx + 26, cY + 18, 0, 0, 16, 16, 16, 16);
            // Each card shows the drain of its own stage, not of the current stage.
            int drain = CrimsonInsightEyeItem.getManaDrainPerSecond(stage);
            g.m_280137_(f_96547_, ClientText.t("grimal.eye_upgrade.m_s", drain), cx + 34, cY + 38, 0xFF8888);
            String status = unlocked ? ClientText.t("grimal.eye_upgrade.desperto") : ClientText.t("grimal.eye_upgrade.trancado");
            g.m_280137_(f_96547_, status, cx + 34, cY + 52, 0xAAAAAA);

            String line1 = switch(stage) { case 1 -> ClientText.t("grimal.eye_upgrade.velocidade"); case 2 -> ClientText.t("grimal.eye_upgrade.50_stam"); case 3 -> ClientText.t("grimal.eye_upgrade.parry_deflex"); default -> ""; };
            g.m_280137_(f_96547_, line1, cx + 34, cY + 66, 0x888888);
            String line2 = switch(stage) { case 1 -> ClientText.t("grimal.eye_upgrade.visao_not"); case 2 -> ClientText.t("grimal.eye_upgrade.lentidao_60"); case 3 -> ClientText.t("grimal.eye_upgrade.400m_esquiva"); default -> ""; };
            g.m_280137_(f_96547_, line2, cx + 34, cY + 76, 0x888888);
        }

        // Centred in the back button: lx + 10 + 58 / 2 = lx + 39.
        g.m_280137_(f_96547_, ClientText.t("grimal.eye_upgrade.voltar"), lx + 39, ty + 188, 0xFFFFFF);

        if (currentStage < 3) {
            int nextStage = currentStage + 1;
            int reqXp   = CrimsonInsightEyeItem.getXpCostForUpgrade(currentStage);
            int reqMana = CrimsonInsightEyeItem.getManaCostForUpgrade(currentStage);
            // Same test as m_7856_, re-run each frame so that mana or playerXp changes are picked
            // up while the screen stays open.
            boolean canUpgrade = mc.f_91074_.f_36078_ >= reqXp && ClientManaData.getPlayerMana() >= reqMana;
            if (canUpgrade != builtCanUpgrade) m_232761_();
            // Affordable upgrades name the next stage; otherwise the label shows both costs
            // instead.
            String upText = canUpgrade ? ClientText.t("grimal.eye_upgrade.evoluir_para_grau", nextStage) : ClientText.t("grimal.eye_upgrade.xp_m", reqXp, reqMana);
            g.m_280137_(f_96547_, upText, lx + 153, ty + 188, 0xFFFFFF);
        } else {
            g.m_280137_(f_96547_, ClientText.t("grimal.eye_upgrade.grau_maximo_atingido"), lx + 153, ty + 188, 0xFFFF55);
        }

        // Widgets are drawn after the custom text, and the tab tooltips last so that they sit on
        // top.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        renderTabTooltips(g, mouseX, mouseY);
    }

    /**
     * Draws two tabs hanging off the panel's left edge; the second tab's icon follows the eclipse
     * power id stored on the eye.
     */
    private void renderOcularTabs(GuiGraphics g, ItemStack equippedEye) {
        int tab1X = lx - 24;
        int tab1Y = ty + 14;
        // The tab texture is 24x48; the first tab uses its lower half (v 24) and the second its
        // upper half (v 0).
        g.m_280163_(OCULAR_TAB_TEX, tab1X, tab1Y, 0, 24, 24, 24, 24, 48);
        g.m_280163_(EYE_ICON, tab1X + 4, tab1Y + 4, 0, 0, 16, 16, 16, 16);

        int tab2X = lx - 24;
        int tab2Y = ty + 42;
        g.m_280163_(OCULAR_TAB_TEX, tab2X, tab2Y, 0, 0, 24, 24, 24, 48);

        ResourceLocation dynEclipseIcon;
        // Unknown or missing ids fall to the default branch and get the kagutsuchi icon; two ids
        // share each of the fenda and prisao icons.
        switch(CrimsonInsightEyeItem.getEclipsePowerId(equippedEye)) {
            case "kagutsuchi":
            default:
                dynEclipseIcon = EYE_KAGUTSUCHI;
                break;
            case "fenda_espacial":
            case "kakuriyo":
                dynEclipseIcon = EYE_FENDA;
                break;
            case "avatar_espectral":
                dynEclipseIcon = EYE_AVATAR;
                break;
            case "prisao_mental":
            case "tsukikage":
                dynEclipseIcon = EYE_PRISAO;
                break;
        }

        g.m_280163_(dynEclipseIcon, tab2X + 4, tab2Y + 4, 0, 0, 16, 16, 16, 16);
    }

    /**
     * Hit areas are inclusive on both ends, so each covers 25 pixels from tab X to tab X + 24;
     * they match the rectangles drawn in renderOcularTabs.
     */
    private void renderTabTooltips(GuiGraphics g, int mouseX, int mouseY) {
        int tab1X = lx - 24;
        int tab1Y = ty + 14;
        if (mouseX >= tab1X && mouseX <= tab1X + 24 && mouseY >= tab1Y && mouseY <= tab1Y + 24) {
            g.m_280677_(f_96547_, List.of(GrimalText.tr("grimal.eclipse_eye.santuario_do_olho_carmesim"), GrimalText.tr("grimal.eclipse_eye.evolucao_dos_3_graus_oculares")), Optional.empty(), mouseX, mouseY);
        }

        int tab2X = lx - 24;
        int tab2Y = ty + 42;
        if (mouseX >= tab2X && mouseX <= tab2X + 24 && mouseY >= tab2Y && mouseY <= tab2Y + 24) {
            g.m_280677_(f_96547_, List.of(GrimalText.tr("grimal.eclipse_eye.templo_do_eclipse_carmesim_2"), GrimalText.tr("grimal.eye_upgrade.poderes_lendarios_e_selecao_de")), Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * A click on the second tab opens EclipseEyeScreen and returns true before super sees the
     * click, so buttons underneath get nothing; other clicks go to the buttons as usual.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int tab2X = lx - 24;
        int tab2Y = ty + 42;
        if (mouseX >= tab2X && mouseX <= tab2X + 24 && mouseY >= tab2Y && mouseY <= tab2Y + 24) {
            Minecraft.m_91087_().m_91152_(new EclipseEyeScreen(parent));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Builds one tooltip string: a marker (green when unlocked, dark grey when locked), the stage
     * name, the status, the drain per second, then one red-bulleted line per ability, each ending
     * in a newline.
     */
    private static String getStageDetailedTooltip(int stage, boolean unlocked) {
        StringBuilder sb = new StringBuilder();
        sb.append(unlocked ? "§a§l✦ " : "§8§l✦ ");
        sb.append(CrimsonInsightEyeItem.getStageName(stage).getString());
        sb.append(unlocked ? ClientText.t("grimal.eye_upgrade.desperto_2") : ClientText.t("grimal.eye_upgrade.bloqueado"));
        sb.append(ClientText.t("grimal.eye_upgrade.dreno_continuo")).append(CrimsonInsightEyeItem.getManaDrainPerSecond(stage)).append(ClientText.t("grimal.eye_upgrade.mana_segundo"));
        sb.append(ClientText.t("grimal.eye_upgrade.habilidades_deste_grau"));
        for (Component hab : CrimsonInsightEyeItem.getStageHabilitiesList(stage)) {
            sb.append(" §c• ").append(hab.getString()).append("\n");
        }
        sb.append(ClientText.t("grimal.eye_upgrade.todos_os_efeitos_sao_cumulativos"));
        return sb.toString();
    }

    @Override 
    public boolean m_7043_() { return false; }
}
