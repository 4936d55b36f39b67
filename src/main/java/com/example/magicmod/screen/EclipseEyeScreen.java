/*
 * Draws a sanctuary panel where the player picks one of four red ocular powers and reads a
 * description of it. On opening, it reads the current choice from the ocular eye's "EclipsePower"
 * tag, falls back to the player's mana capability, and maps older identifiers to current ones. The
 * four power buttons are invisible widgets placed over rows drawn by hand. Clicking one updates
 * the shared selectedPower field and sends a PacketSelectEclipsePower to the server. Each frame
 * redraws the rows, showcase, side tabs and tooltips from selectedPower, and a click on the first
 * side tab opens EyeUpgradeScreen with the same parent.
 */
package com.example.magicmod.screen;

import com.example.magicmod.client.ClientText;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketSelectEclipsePower;
import com.example.magicmod.util.GrimalText;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Santuário do Eclipse Carmesim — seleção dos poderes oculares vermelhos
 * e descrição detalhada de cada um.
 */
public class EclipseEyeScreen extends Screen {

    /**
     * Panel texture, drawn at W by H from a 512 by 512 sheet.
     */
    private static final ResourceLocation BG = new ResourceLocation("grimal", "textures/gui/container/eclipse_sanctuary.png");
    /**
     * Two 24 by 24 tab frames stacked in a 24 by 48 sheet; the first tab uses v 0 and the second
     * uses v 24.
     */
    private static final ResourceLocation OCULAR_TAB_TEX = new ResourceLocation("grimal", "textures/gui/ocular_tab.png");

    // Ícones de Olhos Oculares
    private static final ResourceLocation EYE_NORMAL_ICON = new ResourceLocation("grimal", "textures/item/crimson_insight_eye.png");
    /**
     * Power icons, shared by the rows, the showcase and the second side tab.
     */
    private static final ResourceLocation EYE_KAGUTSUCHI = new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_kagutsuchi.png");
    private static final ResourceLocation EYE_FENDA = new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_fenda.png");
    private static final ResourceLocation EYE_AVATAR = new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_avatar.png");
    private static final ResourceLocation EYE_PRISAO = new ResourceLocation("grimal", "textures/gui/skill/eclipse/eye_prisao.png");

    /**
     * Panel size; lx and ty center it, and every widget and hit-box offset is measured from them.
     */
    private static final int W  = 340;
    private static final int H  = 240;

    /**
     * Top-left corner of the panel, recomputed whenever the widgets are rebuilt, so the layout
     * stays centered after a resize.
     */
    private int lx, ty;
    /**
     * Screen that the back button returns to; it is also passed on to EyeUpgradeScreen. When it is
     * null, the back button closes this screen instead.
     */
    private final Screen parent;
    /**
     * Power id shown as selected; the setup code, the button callbacks and every render method
     * read or write it. It stays kagutsuchi when no player is present at setup.
     */
    private String selectedPower = "kagutsuchi";

    public EclipseEyeScreen(Screen parent) {
        super(GrimalText.tr("grimal.eclipse_eye.templo_do_eclipse_carmesim"));
        this.parent = parent;
    }

    /**
     * Centers the panel, syncs selectedPower, then adds four power buttons and a back button; the
     * widget positions depend on lx and ty, so those are computed first. Example: a 480 by 270
     * screen gives lx = (480 - 340) / 2 = 70 and ty = (270 - 240) / 2 = 15.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        lx = (f_96543_ - W) / 2;
        ty = (f_96544_ - H) / 2;

        // 1. Sincroniza o poder ativo com o item ou com a capacidade do jogador
        Player player = Minecraft.m_91087_().f_91074_;
        // Without a player the default id is kept.
        if (player != null) {
            ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
            if (eye.m_41619_()) eye = CrimsonInsightEyeItem.findOcularInInventory(player);
            // The item tag takes priority; the capability is read only when no eye is found or the
            // eye lacks an EclipsePower tag.
            if (!eye.m_41619_() && eye.m_41782_() && eye.m_41783_().m_128441_("EclipsePower")) {
                selectedPower = eye.m_41783_().m_128461_("EclipsePower");
            } else {
                player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                    selectedPower = mana.getSelectedEclipsePower();
                });
            }
            // Converte identificadores antigos para os atuais
            if ("chamas_negras".equals(selectedPower) || "amaterasu".equals(selectedPower)) {
                // Both older fire ids map to kagutsuchi, and fenda_espacial maps to kakuriyo, so
                // the stored value matches one of the four row ids and a row gets highlighted.
                selectedPower = "kagutsuchi";
            }
            if ("fenda_espacial".equals(selectedPower)) {
                selectedPower = "kakuriyo";
            }
        }

        // 2. Lista de Botões dos 4 Poderes Oculares Vermelhos
        String[] ids = {"kagutsuchi", "kakuriyo", "avatar_espectral", "tsukikage"};
        // The order of ids must match the names, costs and icons arrays in renderPowerButtons,
        // because both use the same index and the same y offset.
        for (int i = 0; i < 4; i++) {
            final String pid = ids[i];
            // Rows are 32 high on a 36 step, so the last one (i = 3) spans ty + 152 to ty + 184,
            // above the back button at ty + 200.
            final int sy = ty + 44 + i * 36;

            // The local selection changes at once so the next frame highlights it without waiting
            // for the server; the packet asks the server to record the choice.
            Button btnPower = Button.m_253074_(Component.m_237119_(), b -> {
                selectedPower = pid;
                // Envia o pedido de troca de poder para o servidor
                Messages.sendToServer(new PacketSelectEclipsePower(pid));
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
            })
            .m_252987_(lx + 12, sy, 128, 32)
            .m_253136_();

            // Alpha 0 makes the standard button invisible but keeps its click area; the visible
            // row is painted by renderPowerButtons over the same 128 by 32 rectangle.
            btnPower.m_93650_(0f); // Esconde o botão padrão
            m_142416_(btnPower);
        }

        // 3. Botão de Voltar
        Button btnBack = Button.m_253074_(Component.m_237119_(), b -> {
            // With a parent, this switches back to it; otherwise the screen closes itself.
            if (parent != null) {
                f_96541_.m_91152_(parent);
            } else {
                m_7379_();
            }
        })
        .m_252987_(lx + 12, ty + 200, 68, 28)
        .m_253136_();
        // Uses the same invisible-widget approach; the render method draws the back label and its
        // hover color over this 68 by 28 area.
        btnBack.m_93650_(0f);
        m_142416_(btnBack);
    }

    /**
     * Paints in layers from back to front: dimmed background, panel texture, header, rows,
     * showcase, back label and footer, then the widgets through super, and tooltips last so they
     * sit on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g); // Fundo escurecido

        // Moldura Âmbar integrada do Centro
        g.m_280163_(BG, lx, ty, 0, 0, W, H, 512, 512);

        Minecraft mc = Minecraft.m_91087_();
        // Without a player only the dim background and the panel are drawn; the early return also
        // skips the widgets and tooltips.
        if (mc.f_91074_ == null) return;

        // Procura o olho equipado ou, na falta dele, no inventário
        ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(mc.f_91074_);
        // Uses the same lookup order as the setup code, repeated each frame so the header follows
        // inventory changes while the screen is open.
        if (eye.m_41619_()) eye = CrimsonInsightEyeItem.findOcularInInventory(mc.f_91074_);

        // isEclipse selects the header grade text and the footer message and color, green for
        // awakened and orange for pre-selected.
        boolean isEclipse = !eye.m_41619_() && CrimsonInsightEyeItem.isEclipse(eye);
        // Takes the owner from the item tag when present, otherwise the viewing player's own
        // profile name.
        String ownerName = (eye.m_41782_() && eye.m_41783_().m_128441_("OwnerName")) ? eye.m_41783_().m_128461_("OwnerName") : mc.f_91074_.m_36316_().getName();

        // Renderiza as abas laterais
        renderOcularTabs(g);

        // Título e Dono
        g.m_280137_(f_96547_, ClientText.t("grimal.eclipse_eye.templo_do_eclipse_carmesim_3"), lx + 170, ty + 10, 0xFFFFFF);
        String statusHead = isEclipse ? ClientText.t("grimal.eclipse_eye.grau_eclipse") : ClientText.t("grimal.eclipse_eye.grau_pre_selecao");
        g.m_280137_(f_96547_, ClientText.t("grimal.eclipse_eye.dono", ownerName, statusHead), lx + 170, ty + 23, 0xAAAAAA);

        // The showcase is drawn after the rows; both read the current selectedPower.
        renderPowerButtons(g, mouseX, mouseY);
        renderPowerShowcase(g);

        // Botão Voltar
        boolean isHoverBack = mouseX >= lx + 12 && mouseX <= lx + 80 && mouseY >= ty + 200 && mouseY <= ty + 228;
        // This hover box matches the back widget's rectangle, lx + 12 to lx + 80 and ty + 200 to
        // ty + 228.
        int backCol = isHoverBack ? 0xFFFFCC00 : 0xFFFFFFFF;
        g.m_280137_(f_96547_, isHoverBack ? ClientText.t("grimal.eclipse_eye.voltar") : ClientText.t("grimal.eclipse_eye.voltar_2"), lx + 46, ty + 210, backCol);

        // Instruções de rodapé (mensagem avisando se o olho está desperto ou pré-selecionado)
        if (isEclipse) {
            g.m_280488_(f_96547_, ClientText.t("grimal.eclipse_eye.olho_desperto_c_conjura_o"), lx + 94, ty + 210, 0x55FF55);
        } else {
            g.m_280488_(f_96547_, ClientText.t("grimal.eclipse_eye.pre_selecionado_desperta_ao_sofrer"), lx + 94, ty + 210, 0xFFAA00);
        }

        // The widgets are fully transparent, so this call adds no visible button art over the
        // custom drawing.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super so the widgets cannot cover them.
        renderTabTooltips(g, mouseX, mouseY);
    }

    /**
     * Picks the icon for a power id and also accepts the older ids fenda_espacial and
     * prisao_mental; an unknown or null id falls back to the kagutsuchi icon.
     */
    private ResourceLocation getEyeIconForPower(String powerId) {
        // Null becomes an empty string because a switch on a null String throws.
        if (powerId == null) powerId = "";
        return switch (powerId) {
            case "kagutsuchi" -> EYE_KAGUTSUCHI;
            case "kakuriyo", "fenda_espacial" -> EYE_FENDA;
            case "avatar_espectral" -> EYE_AVATAR;
            case "tsukikage", "prisao_mental" -> EYE_PRISAO;
            default -> EYE_KAGUTSUCHI;
        };
    }

    /**
     * Two tabs sit 24 px to the left of the panel, at ty + 14 and ty + 42; renderTabTooltips and
     * the click handler reuse these exact rectangles.
     */
    private void renderOcularTabs(GuiGraphics g) {
        // Aba 1: Olho Normal
        int tab1X = lx - 24;
        int tab1Y = ty + 14;
        g.m_280163_(OCULAR_TAB_TEX, tab1X, tab1Y, 0, 0, 24, 24, 24, 48);
        g.m_280163_(EYE_NORMAL_ICON, tab1X + 4, tab1Y + 4, 0, 0, 16, 16, 16, 16);

        // Aba 2: Olho Eclipse Ativo
        int tab2X = lx - 24;
        int tab2Y = ty + 42;
        g.m_280163_(OCULAR_TAB_TEX, tab2X, tab2Y, 0, 24, 24, 24, 24, 48);

        // The second tab's icon follows the current selection, so it changes as soon as a row is
        // clicked.
        ResourceLocation currentSelectedEye = getEyeIconForPower(selectedPower);
        g.m_280163_(currentSelectedEye, tab2X + 4, tab2Y + 4, 0, 0, 16, 16, 16, 16);
    }

    /**
     * Draws the four rows under the invisible buttons; bx, by, bw and bh must stay equal to the
     * button bounds in the setup code, or the highlight and the click area drift apart.
     */
    private void renderPowerButtons(GuiGraphics g, int mouseX, int mouseY) {
        String[] ids = {"kagutsuchi", "kakuriyo", "avatar_espectral", "tsukikage"};
        String[] names = {
            ClientText.t("grimal.eclipse_eye.kagutsuchi"), ClientText.t("grimal.eclipse_eye.kakuriyo"),
            ClientText.t("grimal.eclipse_eye.avatar_espectral"), ClientText.t("grimal.eclipse_eye.tsukikage")
        };
        // Cost label for each row; the second entry is a literal string rather than a translation
        // key.
        String[] costs = {
            ClientText.t("grimal.eclipse_eye.600_mana"), "200 M / 30s",
            ClientText.t("grimal.eclipse_eye.500_mana"), ClientText.t("grimal.eclipse_eye.450_mana")
        };
        ResourceLocation[] icons = {
            EYE_KAGUTSUCHI, EYE_FENDA, EYE_AVATAR, EYE_PRISAO
        };

        for (int i = 0; i < 4; i++) {
            int bx = lx + 12;
            int by = ty + 44 + i * 36;
            int bw = 128;
            int bh = 32;

            boolean isSel   = ids[i].equals(selectedPower);
            boolean isHover = mouseX >= bx && mouseX <= bx + bw && mouseY >= by && mouseY <= by + bh;

            // Selection takes priority over hover, so a selected row keeps its reddish fill and
            // bright amber border even under the mouse. The fill is inset by 1 px so the outline
            // stays visible, and alpha 0x60 makes it translucent.
            if (isSel) {
                // Fundo avermelhado translúcido
                g.m_280509_(bx + 1, by + 1, bx + bw - 1, by + bh - 1, 0x60802030);
                g.m_280637_(bx, by, bw, bh, 0xFFFFCC00); // Borda solar âmbar brilhante
            } else if (isHover) {
                g.m_280509_(bx + 1, by + 1, bx + bw - 1, by + bh - 1, 0x40402050);
                g.m_280637_(bx, by, bw, bh, 0xFFFFAA00); // Borda laranja
            }

            // Ícone
            g.m_280163_(icons[i], bx + 7, by + 8, 0, 0, 16, 16, 16, 16);

            // Nome
            String titleCol = isSel ? "§e§l" : "§f";
            // The section-sign prefixes set text formatting: yellow bold for the selected title,
            // white for the others.
            g.m_280488_(f_96547_, titleCol + names[i], bx + 28, by + 6, 0xFFFFFF);

            // Custo de Mana
            g.m_280488_(f_96547_, "§b" + costs[i] + (isSel ? ClientText.t("grimal.eclipse_eye.ativo") : ""), bx + 28, by + 17, isSel ? 0x55FF55 : 0x55FFFF);
        }
    }

    /**
     * Fills the right-hand area from lx + 148 with the icon, full name, mana cost, a separator and
     * a description list, all chosen by selectedPower.
     */
    private void renderPowerShowcase(GuiGraphics g) {
        int sx = lx + 148;
        int sy = ty + 44;

        // The older ids are matched here as well; any other id shows the kagutsuchi name.
        String fullName = switch (selectedPower) {
            case "kagutsuchi" -> ClientText.t("grimal.eclipse_eye.kagutsuchi_chamas_negras");
            case "kakuriyo", "fenda_espacial" -> ClientText.t("grimal.eclipse_eye.kakuriyo_dimensao_oculta");
            case "avatar_espectral" -> ClientText.t("grimal.eclipse_eye.avatar_espectral_de_sangue");
            case "tsukikage", "prisao_mental" -> ClientText.t("grimal.eclipse_eye.tsukikage_sombra_da_mente");
            default -> ClientText.t("grimal.eclipse_eye.kagutsuchi_chamas_negras");
        };
        // The cost comes from the item class, not from the row labels, and is passed as an
        // argument to the translated line.
        int cost = CrimsonInsightEyeItem.getEclipsePowerManaCost(selectedPower);

        // Ícone do poder atual
        ResourceLocation eyeIcon = getEyeIconForPower(selectedPower);
        g.m_280163_(eyeIcon, sx + 8, sy + 8, 0, 0, 16, 16, 16, 16);
        g.m_280637_(sx + 7, sy + 7, 18, 18, 0xFFFFCC00); // Borda solar âmbar ao redor

        g.m_280488_(f_96547_, "§e§l" + fullName, sx + 30, sy + 8, 0xFFFFFF);
        g.m_280488_(f_96547_, ClientText.t("grimal.eclipse_eye.custo_mana_tecla_c", cost), sx + 30, sy + 18, 0x55FFFF);

        // Separador decorativo âmbar
        g.m_280509_(sx + 8, sy + 29, sx + 172, sy + 30, 0x55FFAA00);

        // Linhas de descrição detalhada do poder
        List<String> lines;
        // Each list mixes translated lines and empty strings; the loop below treats empty strings
        // as paragraph gaps. An unmatched id gets the kagutsuchi text.
        switch (selectedPower) {
            case "kakuriyo", "fenda_espacial" -> lines = List.of(
                ClientText.t("grimal.eclipse_eye.fenda_para_o_plano_espiritual"),
                ClientText.t("grimal.eclipse_eye.uma_dimensao_de_bolso_escura"),
                "",
                ClientText.t("grimal.eclipse_eye.toque_rapido_c"),
                ClientText.t("grimal.eclipse_eye.intangibilidade_atravessa_entidades_imune"),
                ClientText.t("grimal.eclipse_eye.dreno_30_m_s_1"),
                "",
                ClientText.t("grimal.eclipse_eye.segurar_c_4s"),
                ClientText.t("grimal.eclipse_eye.com_reticula_suga_alvo_para"),
                ClientText.t("grimal.eclipse_eye.sem_alvo_teleporta_voce_mesmo"),
                "",
                ClientText.t("grimal.eclipse_eye.shift_c_rapido"),
                ClientText.t("grimal.eclipse_eye.salto_dimensional_de_16_blocos"),
                "",
                ClientText.t("grimal.eclipse_eye.shift_segurar_c_1s"),
                ClientText.t("grimal.eclipse_eye.abre_a_hud_para_expelir")
            );
            case "avatar_espectral" -> lines = List.of(
                ClientText.t("grimal.eclipse_eye.manifestacao_titanica_de_uma_carapaca"),
                ClientText.t("grimal.eclipse_eye.de_energia_espiritual_de_sangue"),
                "",
                ClientText.t("grimal.eclipse_eye.fortificacao_colossal"),
                ClientText.t("grimal.eclipse_eye.concede_resistencia_iii"),
                ClientText.t("grimal.eclipse_eye.absorcao_iv_e_forca_ii"),
                "",
                ClientText.t("grimal.eclipse_eye.duracao_arcana"),
                ClientText.t("grimal.eclipse_eye.mantem_se_ativa_por_20"),
                "",
                ClientText.t("grimal.eclipse_eye.aplicacao_em_combate"),
                ClientText.t("grimal.eclipse_eye.transforma_o_conjurador_em_fortaleza")
            );
            case "prisao_mental", "tsukikage" -> lines = List.of(
                ClientText.t("grimal.eclipse_eye.cruzar_olhares_aprisiona_a_mente"),
                ClientText.t("grimal.eclipse_eye.vitima_em_um_plano_de"),
                "",
                ClientText.t("grimal.eclipse_eye.paralisia_sinaptica_7s"),
                ClientText.t("grimal.eclipse_eye.imobiliza_o_alvo_por_7"),
                ClientText.t("grimal.eclipse_eye.lentidao_extrema_e_fraqueza_iv"),
                "",
                ClientText.t("grimal.eclipse_eye.colapso_psiquico"),
                ClientText.t("grimal.eclipse_eye.destroi_20_da_vida_maxima"),
                ClientText.t("grimal.eclipse_eye.em_dano_mental_continuo"),
                "",
                ClientText.t("grimal.eclipse_eye.tempo_de_recarga_30_segundos"),
                ClientText.t("grimal.eclipse_eye.dominio_dos_pesadelos_segure_c"),
                ClientText.t("grimal.eclipse_eye.aplica_efeito_por_25s_todos"),
                ClientText.t("grimal.eclipse_eye.para_voce_ficarao_paralisados_e"),
                "",
                ClientText.t("grimal.eclipse_eye.mira_ocular_reticula_vermelha_focada")
            );
            default -> lines = List.of( // Kagutsuchi (Padrão)
                ClientText.t("grimal.eclipse_eye.chamas_negras_ancestrais_que_ignoram"),
                ClientText.t("grimal.eclipse_eye.e_armaduras_consome_1_coracao"),
                ClientText.t("grimal.eclipse_eye.wither_ii_por_40s_sem"),
                "",
                ClientText.t("grimal.eclipse_eye.toque_c_ou_segure_ate"),
                ClientText.t("grimal.eclipse_eye.toque_rapido_para_disparo_unico"),
                ClientText.t("grimal.eclipse_eye.segure_a_tecla_para_canalizar"),
                ClientText.t("grimal.eclipse_eye.continuas_queimando_tudo_que_olhar"),
                ClientText.t("grimal.eclipse_eye.consome_600_mana_por_segundo"),
                "",
                ClientText.t("grimal.eclipse_eye.rastros_propagacao"),
                ClientText.t("grimal.eclipse_eye.vitima_deixa_fogo_no_chao"),
                ClientText.t("grimal.eclipse_eye.fogo_espalhado_apaga_apos_20")
            );
        }

        // Description text is shrunk to 82 percent; the push and the pop bracket the scale so
        // later drawing is not affected.
        float scale = 0.82f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1.0f);

        // Coordinates are divided by the scale so they land at sx + 8 and sy + 34 after scaling.
        // For example, if sx + 8 = 226, then drawX = (int) 275.6 = 275, which maps back to about
        // 225.5 on screen.
        int drawX = (int) ((sx + 8) / scale);
        int curY  = (int) ((sy + 34) / scale);
        for (String line : lines) {
            // A blank line advances 5 units and a text line advances 10, which at 0.82 scale is
            // about 4.1 and 8.2 screen pixels.
            if (line.isEmpty()) {
                curY += 5;
                continue;
            }
            g.m_280488_(f_96547_, line, drawX, curY, 0xAAAAAA);
            curY += 10;
        }

        // Pops the scale pushed above; without it, the widgets and tooltips drawn afterwards would
        // also be shrunk.
        g.m_280168_().m_85849_();
    }

    /**
     * Shows a tooltip for whichever side tab the mouse is over, using the same rectangles as
     * renderOcularTabs; the second tooltip includes the display name of selectedPower.
     */
    private void renderTabTooltips(GuiGraphics g, int mouseX, int mouseY) {
        // Tab 1: Santuário Principal
        int tab1X = lx - 24;
        int tab1Y = ty + 14;
        if (mouseX >= tab1X && mouseX <= tab1X + 24 && mouseY >= tab1Y && mouseY <= tab1Y + 24) {
            g.m_280677_(f_96547_, List.of(
                GrimalText.tr("grimal.eclipse_eye.santuario_do_olho_carmesim"),
                GrimalText.tr("grimal.eclipse_eye.evolucao_dos_3_graus_oculares")
            ), Optional.empty(), mouseX, mouseY);
        }

        // Tab 2: Seleção do Poder Ativo
        int tab2X = lx - 24;
        int tab2Y = ty + 42;
        if (mouseX >= tab2X && mouseX <= tab2X + 24 && mouseY >= tab2Y && mouseY <= tab2Y + 24) {
            g.m_280677_(f_96547_, List.of(
                GrimalText.tr("grimal.eclipse_eye.templo_do_eclipse_carmesim_2"),
                GrimalText.tr("grimal.eclipse_eye.poder_ativo", GrimalText.arg("§e", CrimsonInsightEyeItem.getEclipsePowerDisplayName(selectedPower))),
                GrimalText.tr("grimal.eclipse_eye.clique_nas_opcoes_para_sintonizar")
            ), Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * Handles only the first tab here: it opens EyeUpgradeScreen with this screen's parent and
     * consumes the click. Every other click, including one on the second tab, goes to super, which
     * reaches the power and back buttons.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Aba 1: Navegar para o Santuário Do Eye Principal
        int tab1X = lx - 24;
        int tab1Y = ty + 14;
        if (mx >= tab1X && mx <= tab1X + 24 && my >= tab1Y && my <= tab1Y + 24) {
            // Passing parent rather than this screen means backing out of the upgrade screen skips
            // this one.
            Minecraft.m_91087_().m_91152_(new EyeUpgradeScreen(parent));
            return true;
        }

        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7043_() { return false; }
}
