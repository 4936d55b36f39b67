/*
 * Shows the player's name, experience level and mana over a fixed 232×216 background, with four
 * branch cards in a 2×2 grid drawn from ClientManaData levels. m_7856_ adds an inventory tab and a
 * transparent button over each card; the button opens CategorySkillScreen for that branch's id and
 * passes this screen along. m_88315_ draws the card contents under those buttons at the same
 * CARD_OFFSETS. The CAT_ arrays, CARD_OFFSETS and the switch helpers all share index order 0 flow,
 * 1 power, 2 body, 3 mystic, so adding or reordering a branch means changing all of them together.
 */
package com.example.magicmod.screen;

import com.example.magicmod.client.ClientText;
import com.example.magicmod.mana.ClientManaData;
import com.example.magicmod.util.GrimalText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Árvore de Habilidades do Jogador.
 * Banner com nome do jogador, nível e mana no topo.
 * 4 ramos com cards compactos que abrem a tela de cada categoria.
 */
public class SkillTreeScreen extends Screen {

    // ── Texturas ─────────────────────────────────────────────────────
    private static final ResourceLocation BG_TEXTURE =
            new ResourceLocation("grimal", "textures/gui/container/skill_page_1.png");

    /**
     * Branch icons, reached by index through CAT_ICONS rather than directly.
     */
    private static final ResourceLocation FLOW_ICON  =
            new ResourceLocation("grimal", "textures/gui/skill/flow.png");
    private static final ResourceLocation POWER_ICON =
            new ResourceLocation("grimal", "textures/gui/skill/power.png");
    private static final ResourceLocation BODY_ICON   =
            new ResourceLocation("grimal", "textures/gui/skill/body.png");
    private static final ResourceLocation MYSTIC_ICON =
            new ResourceLocation("grimal", "textures/gui/skill/mystic.png");

    /**
     * The ImageButton below reads this as a 22×40 sheet, with a 20 px vertical step between its
     * two states.
     */
    private static final ResourceLocation INVENTORY_TAB_TEX =
            new ResourceLocation("grimal", "textures/gui/inventory_tab.png");

    // ── Layout ───────────────────────────────────────────────────────
    /** Tamanho exato do background da GUI. */
    private final int imageWidth  = 232;
    /**
     * Together with imageWidth this matches the background texture size, so the centring and the
     * blit below use the same rectangle.
     */
    private final int imageHeight = 216;
    /**
     * Top-left of the GUI, set in m_7856_ and used by every relative offset when drawing.
     */
    private int leftPos, topPos;

    // ── Card compacto ────────────────────────────────────────────────
    private static final int CARD_W  = 98;
    /**
     * Card size is shared by the invisible buttons, the hover test and the progress bar, so
     * changing it moves all three.
     */
    private static final int CARD_H  = 64;

    // ── Dados estáticos ──────────────────────────────────────────────
    private static final String[]  CAT_IDS   = {"flow", "power", "body", "mystic"};
    /**
     * Translation keys for the full branch names, used only in the button tooltips.
     */
    private static final String[]  CAT_NAMES = {"grimal.skill_tree.controle_de_fluxo", "grimal.skill_tree.poder_arcano", "grimal.skill_tree.sintonia_corporal", "grimal.skill_tree.percepcao_mistica"};
    /**
     * Translation keys for the short names drawn on each card.
     */
    private static final String[]  CAT_SHORT = {"grimal.skill_tree.short.flow",     "grimal.skill_tree.short.power",  "grimal.skill_tree.short.body",   "grimal.skill_tree.short.mystic"};
    /**
     * Text colours carry no alpha byte, unlike the bar colours below, which need 0xFF for the
     * filled rectangle to be opaque.
     */
    private static final int[]     CAT_COLORS = {0x55FFFF, 0xFF5555, 0x55FF55, 0xFF55FF};
    private static final int[]     CAT_BAR_COLORS = {0xFF4DEEEA, 0xFFFF4B4B, 0xFF50E37C, 0xFFD264FF};
    /**
     * Filled by the static block below, in the same index order as CAT_IDS.
     */
    private static final ResourceLocation[] CAT_ICONS = new ResourceLocation[4];

    // ── Posições dos cards em coordenadas RELATIVAS à GUI ────────────
    // Layout 2x2.
    private static final int[][] CARD_OFFSETS = {
        {14,  46},
        {120, 46},
        {14,  116},
        {120, 116},
    };

    static {
        // Static initialisers run in text order, so the icon constants above are already set when
        // this block copies them.
        CAT_ICONS[0] = FLOW_ICON;
        CAT_ICONS[1] = POWER_ICON;
        CAT_ICONS[2] = BODY_ICON;
        CAT_ICONS[3] = MYSTIC_ICON;
    }

    public SkillTreeScreen() {
        super(GrimalText.tr("grimal.skill_tree.grimorio_de_aptidoes"));
    }

    // ── Init ─────────────────────────────────────────────────────────

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the background; an odd leftover pixel is dropped by integer division.
        leftPos = (this.f_96543_ - imageWidth)  / 2;
        topPos  = (this.f_96544_ - imageHeight) / 2;

        // Aba para voltar ao inventário, à esquerda da GUI
        ImageButton invTab = new ImageButton(
                leftPos - 22, topPos + 12, 22, 20,
                0, 0, 20, INVENTORY_TAB_TEX, 22, 40, btn -> {
                    // The tab does nothing while the player field is null, because InventoryScreen
                    // is built from that player.
                    if (Minecraft.m_91087_().f_91074_ != null) {
                        Minecraft.m_91087_().m_91152_(
                                new InventoryScreen(Minecraft.m_91087_().f_91074_));
                    }
                });
        invTab.m_257544_(Tooltip.m_257550_(GrimalText.tr("grimal.category_skill.inventario_clique_para_voltar_ao")));
        this.m_142416_(invTab);

        // Botões invisíveis sobre cada card, que abrem a tela da categoria
        for (int i = 0; i < 4; i++) {
            // A final copy of the loop index, so each lambda opens its own branch rather than the
            // loop's last value.
            final int idx = i;
            int bx = leftPos + CARD_OFFSETS[i][0];
            int by = topPos  + CARD_OFFSETS[i][1];
            
            // Levels are read here only once, so the tooltip text stays fixed until m_7856_ runs
            // again, even if levels change while the screen is open.
            int catLvl = getCategoryLevel(i);
            String tooltip = ClientText.t("grimal.skill_tree.nivel_do_ramo_50_clique", ClientText.t(CAT_NAMES[i]), catLvl, getCategoryPassiveDesc(i, catLvl));
            
            // The button has an empty label and covers the whole card; clicking it opens the
            // branch screen with this screen passed along.
            Button btn = Button.m_253074_(Component.m_237119_(), b ->
                Minecraft.m_91087_().m_91152_(
                    new CategorySkillScreen(CAT_IDS[idx], this)))
                    .m_252987_(bx, by, CARD_W, CARD_H)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(tooltip)))
                    .m_253136_();
            // Only the button's alpha changes, so it still takes clicks and shows its tooltip
            // while the card drawn in m_88315_ stays visible.
            btn.m_93650_(0.0f); // Transparente para mostrar a imagem embaixo!
            this.m_142416_(btn);
        }
    }

    // ── Render ───────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g); // escurece o fundo

        // ── Background exato da imagem ──────────────────────────────
        g.m_280218_(BG_TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);

        // ── Info (Nome, Nível e Mana/Magia) sobrescrita ────────────
        Minecraft mc = Minecraft.m_91087_();
        // Falls back to a translated placeholder name when there is no player.
        String playerName = (mc.f_91074_ != null) ? mc.f_91074_.m_7755_().getString() : ClientText.t("grimal.skill_tree.mago");
        // The experience level falls back to 0 when there is no player.
        int xpLevel = (mc.f_91074_ != null) ? mc.f_91074_.f_36078_ : 0;
        int curMana = ClientManaData.getPlayerMana();
        int maxMana = ClientManaData.getPlayerMaxMana();

        // Nome + nível em dourado claro
        String titleStr = ClientText.t("grimal.skill_tree.nv", playerName, xpLevel);
        int titleW = this.f_96547_.m_92895_(titleStr);
        // Centres the title within the background; a 100 px string starts at leftPos + 66.
        g.m_280056_(this.f_96547_, titleStr, leftPos + (imageWidth - titleW) / 2, topPos + 12, 0xFFE6A0, true);

        // Mana alinhada abaixo na cor branca
        String manaText = ClientText.t("grimal.skill_tree.mana", curMana, maxMana);
        int manaW = this.f_96547_.m_92895_(manaText);
        g.m_280056_(this.f_96547_, manaText, leftPos + (imageWidth - manaW) / 2, topPos + 26, 0xFFFFFF, true);

        // ── Cards dos ramos ──────────────────────────────────────────
        for (int i = 0; i < 4; i++) {
            int cx = leftPos + CARD_OFFSETS[i][0];
            int cy = topPos  + CARD_OFFSETS[i][1];
            int catLvl = getCategoryLevel(i);
            // A half-open hit test over the same rectangle as the card's invisible button, so the
            // highlight matches the click area.
            boolean isHovered = mouseX >= cx && mouseX < cx + CARD_W
                             && mouseY >= cy && mouseY < cy + CARD_H;

            // ── Hover: borda clara se passar o mouse ──
            if (isHovered) {
                // Four 1 px rectangles outline the card instead of a single outline call.
                g.m_280509_(cx, cy,           cx + CARD_W, cy + 1,        0xFFFFF066);  // topo
                g.m_280509_(cx, cy + CARD_H - 1, cx + CARD_W, cy + CARD_H, 0xFFFFF066); // base
                g.m_280509_(cx, cy,            cx + 1,      cy + CARD_H, 0xFFFFF066); // esquerda
                g.m_280509_(cx + CARD_W - 1, cy, cx + CARD_W, cy + CARD_H, 0xFFFFF066); // direita
                // Leve preenchimento branco semi-transparente
                g.m_280509_(cx + 1, cy + 1, cx + CARD_W - 1, cy + CARD_H - 1, 0x18FFFFFF);
            }

            // ── Ícone 20x20 ──────────────────────────────────────────
            g.m_280163_(CAT_ICONS[i], cx + 7, cy + 7, 0.0f, 0.0f, 20, 20, 20, 20);

            // ── Nome curto do ramo ───────────────────────────────────
            g.m_280056_(this.f_96547_, ClientText.t(CAT_SHORT[i]), cx + 34, cy + 8, CAT_COLORS[i], true);

            // ── Nível do ramo — SOMENTE o número em branco ───────────
            String lvlDisplay = (catLvl >= 50) ? ClientText.t("grimal.category_skill.max") : "§f" + catLvl + "§7/50";
            // Levels of 50 or more show a translated max label. Otherwise the § codes colour the
            // number white and the "/50" grey, so the 0xDDDDDD argument is overridden by them.
            g.m_280056_(this.f_96547_, lvlDisplay, cx + 34, cy + 19, 0xDDDDDD, false);

            // ── Resumo do passivo atual ou tier ──────────────────────
            String passiveSummary = getPassiveSummary(i, catLvl);
            // The summary is rebuilt every frame from the current level, unlike the tooltip, which
            // is built once in m_7856_.
            g.m_280056_(this.f_96547_, passiveSummary, cx + 8, cy + 36, 0xAAAAAA, false);

            // ── Barra de progresso fina — à proporção que sobe ──────
            int barY = cy + 53;
            // The bar spans CARD_W - 14 = 84 px, inset 7 px on each side.
            int maxBarW = CARD_W - 14;
            // The fill is proportional to level out of 50; level 25 gives round(0.5 * 84) = 42 px,
            // and min stops levels above 50 from overflowing the bar.
            int fillW    = Math.min(maxBarW, Math.round(catLvl / 50.0f * maxBarW));
            // Level 0 rounds to 0 px, so nothing is drawn rather than an empty rectangle.
            if (fillW > 0) {
                g.m_280509_(cx + 7, barY, cx + 7 + fillW, barY + 4, CAT_BAR_COLORS[i]);
            }
        }

        // ── Mensagem de rodapé ───────────────────────────────────────
        String footerText = ClientText.t("grimal.skill_tree.selecione_um_ramo_para_gerenciar");
        int footW = this.f_96547_.m_92895_(footerText);
        // Centred like the title, near the bottom at topPos + 196.
        g.m_280056_(this.f_96547_, footerText, leftPos + (imageWidth - footW) / 2, topPos + 196, 0x888888, false);

        // Called last so the invisible card buttons and the tab are drawn over the custom art.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    // ── Helpers ──────────────────────────────────────────────────────

    private int getCategoryLevel(int idx) {
        // Indices 0 to 3 map to the four branch levels; any other index reads as level 0.
        return switch (idx) {
            case 0 -> ClientManaData.getFlowLevel();
            case 1 -> ClientManaData.getPowerLevel();
            case 2 -> ClientManaData.getBodyLevel();
            case 3 -> ClientManaData.getMysticLevel();
            default -> 0;
        };
    }

    /**
     * A one-line value per branch. Flow scales by 0.5 per level and power and body by 0.1, each
     * shown to one decimal. At level 25 that is 12.5 for flow and 2.5 for the other two.
     */
    private String getPassiveSummary(int idx, int lvl) {
        return switch (idx) {
            case 0 -> ClientText.t("grimal.skill_tree.custo", String.format("%.1f", lvl * 0.5f));
            case 1 -> ClientText.t("grimal.skill_tree.dano", String.format("%.1f", lvl * 0.1f));
            case 2 -> ClientText.t("grimal.skill_tree.tough", String.format("%.1f", lvl * 0.1f));
            case 3 -> {
                // Tier goes up every 10 levels from 1 and caps at 6: levels 0 to 9 give tier 1,
                // level 25 gives 3, and level 50 or more gives 6.
                int tier = Math.min(6, 1 + lvl / 10);
                yield ClientText.t("grimal.skill_tree.tier_6", tier);
            }
            default -> "";
        };
    }

    /** Descrição detalhada do passivo atual do ramo */
    private String getCategoryPassiveDesc(int idx, int lvl) {
        return switch (idx) {
            case 0 -> ClientText.t("grimal.skill_tree.custo_de_mana_ate_25", String.format("%.1f", lvl * 0.5f));
            // Power passes two figures, level * 0.1 and level * 0.02; at level 50 these are 5.0
            // and 1.00.
            case 1 -> ClientText.t("grimal.skill_tree.dano_fixo_ate_5_0", String.format("%.1f", lvl * 0.1f), String.format("%.2f", lvl * 0.02f));
            // Body passes the raw level as a second argument next to the scaled toughness value.
            case 2 -> ClientText.t("grimal.skill_tree.armor_toughness_queda_reduzida", String.format("%.1f", lvl * 0.1f), lvl);
            case 3 -> {
                int tier = Math.min(6, 1 + lvl / 10);
                // The next tier begins at tier * 10; at tier 3 that is level 30. Tier 6 shows the
                // max text instead.
                String nextTier = (tier < 6) ? ClientText.t("grimal.skill_tree.prox_tier_no_nv", tier * 10) : ClientText.t("grimal.category_skill.max_2");
                yield ClientText.t("grimal.skill_tree.compreensao_arcana_tier_6", tier, nextTier);
            }
            default -> "";
        };
    }

    @Override
    public boolean m_7043_() { return false; }
}
