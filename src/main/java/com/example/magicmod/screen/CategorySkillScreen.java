/*
 * Shows one magic category's upgrade page on the client, chosen by catId from "flow", "power",
 * "body" or "mystic". m_7856_ loads that category's three SkillDef entries and adds invisible
 * buttons that carry the tooltips and clicks, sending PacketSkillTreeAction or PacketAwakenEye to
 * the server. m_88315_ hand-draws the banner, cards, -/+ glyphs, bars and footer over the same
 * rectangles, reading ClientManaData again on every frame. Levels never change locally. They move
 * only when the server syncs back, and m_86600_ then calls m_232761_ so the tooltips and enabled
 * flags built in m_7856_ are refreshed. Both methods must keep matching coordinates and
 * conditions.
 */
package com.example.magicmod.screen;

import com.example.magicmod.client.ClientText;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.ClientManaData;
import com.example.magicmod.mana.PlayerMana;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketAwakenEye;
import com.example.magicmod.networking.packet.PacketSkillTreeAction;
import com.example.magicmod.util.GrimalText;

import java.util.ArrayList;
import java.util.List;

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
 * Any catId other than the four handled strings leaves skills empty, getCatLevel at 0,
 * getCategoryPassive at "" and catDisplayName and catIcon unset, because every switch here falls
 * through to its default or to nothing.
 */
public class CategorySkillScreen extends Screen {

    // ── Textures ─────────────────────────────────────────────────────────────
    private static final ResourceLocation BG =
        new ResourceLocation("grimal", "textures/gui/container/skill_page_2.png");

    /**
     * The four category emblems, drawn 20x20 beside the page title. Only the one matching catId is
     * used, and it is copied into catIcon.
     */
    private static final ResourceLocation SKILL_ICON_0 = new ResourceLocation("grimal", "textures/gui/skill/flow.png");
    private static final ResourceLocation SKILL_ICON_1 = new ResourceLocation("grimal", "textures/gui/skill/power.png");
    private static final ResourceLocation SKILL_ICON_2 = new ResourceLocation("grimal", "textures/gui/skill/body.png");
    private static final ResourceLocation SKILL_ICON_3 = new ResourceLocation("grimal", "textures/gui/skill/mystic.png");
    /**
     * Replaces a skill's own icon on its card while the skill is at level 0 and the category level
     * is still below the skill's first requirement.
     */
    private static final ResourceLocation LOCKED =
        new ResourceLocation("grimal", "textures/gui/skill/locked.png");
    /**
     * A 22x40 sheet holding two 22x20 states stacked vertically. The ImageButton below is given a
     * 20 pixel vertical offset so it can switch to the second state.
     */
    private static final ResourceLocation INVENTORY_TAB_TEX =
        new ResourceLocation("grimal", "textures/gui/inventory_tab.png");

    // ── Skill Icons ───────────────────────────────────────────────────────────
    private static final ResourceLocation ICON_SPATIAL_EXT =
        new ResourceLocation("grimal", "textures/gui/skill/spatial_extension.png");
    private static final ResourceLocation ICON_SILENT_CAST =
        new ResourceLocation("grimal", "textures/gui/skill/silent_cast.png");
    private static final ResourceLocation ICON_FLUID_CAST =
        new ResourceLocation("grimal", "textures/gui/skill/fluid_cast.png");
    private static final ResourceLocation ICON_OVERCHARGE =
        new ResourceLocation("grimal", "textures/gui/skill/overcharge.png");
    private static final ResourceLocation ICON_ARCANE_CRIT =
        new ResourceLocation("grimal", "textures/gui/skill/arcane_crit.png");
    private static final ResourceLocation ICON_OPPRESSIVE =
        new ResourceLocation("grimal", "textures/gui/skill/oppressive_impact.png");
    private static final ResourceLocation ICON_DEEP_MEDITATION =
        new ResourceLocation("grimal", "textures/gui/skill/deep_meditation.png");
    private static final ResourceLocation ICON_TOUKI_AWAKENING =
        new ResourceLocation("grimal", "textures/gui/skill/touki_awakening.png");
    private static final ResourceLocation ICON_BLOOD_CONVERT =
        new ResourceLocation("grimal", "textures/gui/skill/blood_conversion.png");
    private static final ResourceLocation ICON_UNSHAKABLE_FOCUS =
        new ResourceLocation("grimal", "textures/gui/skill/unshakable_focus.png");
    private static final ResourceLocation ICON_EXTENDED_BOND =
        new ResourceLocation("grimal", "textures/gui/skill/extended_bond.png");
    private static final ResourceLocation ICON_ACCEL_PROCESSING =
        new ResourceLocation("grimal", "textures/gui/skill/accel_processing.png");

    /**
     * The panel size in pixels. The background is blitted at exactly this size from the texture
     * origin, and lx and ty centre it.
     */
    private final int W = 232, H = 216;
    /**
     * The panel's top-left corner. It is set only in m_7856_, so m_88315_ depends on m_7856_
     * having run first. Example: a 427 pixel wide screen gives lx = (427 - 232) / 2 = 97, because
     * integer division drops the half pixel.
     */
    private int lx, ty;
    /**
     * Picks the category for every switch in this class: the skill list, the level getter, the
     * passive text and the upgrade action.
     */
    private final String catId;
    /**
     * The screen that both back buttons return to. The action button instead passes this screen to
     * EyeUpgradeScreen as its parent.
     */
    private final Screen parent;
    /**
     * These three are set by the switch in m_7856_. The header, the tooltips and the progress bar
     * colour read them back.
     */
    private String catDisplayName;
    private int    catColor;
    private ResourceLocation catIcon;

    // ── Skill definitions ─────────────────────────────────────────────────────
    private record SkillDef(
        String name, String shortDesc, String[] levelDescs,
        int[] reqCategoryLevels, int maxLevel,
        PacketSkillTreeAction.Action upgradeAction,
        PacketSkillTreeAction.Action downgradeAction, ResourceLocation icon
    ) {}

    /**
     * Holds the skills in card order. Index i picks the column from skillXs, which has three
     * entries, and each of the four category cases adds exactly three skills.
     */
    private final List<SkillDef> skills = new ArrayList<>();

    // ── Layout constants ──────────────────────────────────────────────────────
    private static final int CARD_W = 64, CARD_H = 92;
    /**
     * CARD_W and CARD_H set the hover outline drawn in m_88315_. BTN_W and BTN_H size the -/+ hit
     * boxes and must agree between the buttons and the drawing code.
     */
    private static final int BTN_W = 24, BTN_H = 16;

    /**
     * Only the ids are stored here. Layout and skill data wait for m_7856_, because the panel is
     * centred using the screen's width and height fields, which it reads there.
     */
    public CategorySkillScreen(String categoryId, Screen parent) {
        super(GrimalText.tr("grimal.category_skill.aprimoramento_de_ramo_magico"));
        this.catId  = categoryId;
        this.parent = parent;
    }

    /**
     * Rebuilds all state derived from catId and adds every widget. Tooltips, enabled flags and
     * footer choices are snapshots of ClientManaData taken at this moment, so they stay stale
     * until m_86600_ sees a new sync and triggers this again.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The same offsets must be used by m_88315_. Every hit box and every drawn rectangle below
        // is measured from lx and ty.
        lx = (this.f_96543_ - W) / 2;
        ty = (this.f_96544_ - H) / 2;

        // The list is cleared first so each rebuild replaces the three skills instead of appending
        // another three, which would also overrun the three-entry skillXs.
        skills.clear();
        // Unknown ids match no case, so no skills are added and no cards or buttons are built for
        // them.
        switch (catId) {
            case "flow" -> {
                catDisplayName = ClientText.t("grimal.category_skill.controle_de_fluxo");
                // Also used as the RGB of the skill progress bars, which are made opaque by OR-ing
                // in 0xFF000000.
                catColor = 0x55FFFF;
                catIcon  = SKILL_ICON_0;
                // Each SkillDef needs at least maxLevel entries in levelDescs, because the "+"
                // tooltip reads levelDescs[skillLvl] without a length check. Here there are ten
                // descriptions for maxLevel 10. The REQ_ arrays are indexed by the current level
                // and give the category level needed for the next level.
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.extensao_espacial"), ClientText.t("grimal.category_skill.aumenta_o_alcance_e_raio"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_5_de_alcance"), ClientText.t("grimal.category_skill.nv2_10_de_alcance"), ClientText.t("grimal.category_skill.nv3_15_de_alcance"),
                                 ClientText.t("grimal.category_skill.nv4_20_de_alcance"), ClientText.t("grimal.category_skill.nv5_25_de_alcance"), ClientText.t("grimal.category_skill.nv6_30_de_alcance"),
                                 ClientText.t("grimal.category_skill.nv7_35_de_alcance"), ClientText.t("grimal.category_skill.nv8_40_de_alcance"), ClientText.t("grimal.category_skill.nv9_45_de_alcance"), ClientText.t("grimal.category_skill.nv10_50_de_alcance_maximo")},
                    PacketSkillTreeAction.REQ_SPATIAL_EXT, 10,
                    PacketSkillTreeAction.Action.UPGRADE_SPATIAL_EXT,
                    PacketSkillTreeAction.Action.DOWNGRADE_SPATIAL_EXT, ICON_SPATIAL_EXT));
                // This skill has five descriptions for five levels, and its requirement array
                // comes from REQ_SILENT_CAST.
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.conjuracao_silenciosa"), ClientText.t("grimal.category_skill.reduz_o_tempo_de_cast"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_tier_i_50_tier"), ClientText.t("grimal.category_skill.nv2_tier_i_instantaneo_0"), ClientText.t("grimal.category_skill.nv3_tier_i_instantaneo_tier"),
                                 ClientText.t("grimal.category_skill.nv4_tier_i_ii_instantaneos"), ClientText.t("grimal.category_skill.nv5_tier_i_ii_instantaneos")},
                    PacketSkillTreeAction.REQ_SILENT_CAST, 5,
                    PacketSkillTreeAction.Action.UPGRADE_SILENT_CAST,
                    PacketSkillTreeAction.Action.DOWNGRADE_SILENT_CAST, ICON_SILENT_CAST));
                // This skill has two levels. At level 2 it is maxed, and nextReqCat falls back to
                // 999.
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.conjuracao_fluida"), ClientText.t("grimal.category_skill.permite_se_mover_livremente_ao"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_caminhar_durante_o_cast"), ClientText.t("grimal.category_skill.nv2_correr_sprint_durante_o")},
                    PacketSkillTreeAction.REQ_FLUID_CAST, 2,
                    PacketSkillTreeAction.Action.UPGRADE_FLUID_CAST,
                    PacketSkillTreeAction.Action.DOWNGRADE_FLUID_CAST, ICON_FLUID_CAST));
            }
            // The power page has three skills, with three, two and two levels.
            case "power" -> {
                catDisplayName = ClientText.t("grimal.category_skill.poder_arcano");
                catColor = 0xFF5555;
                catIcon  = SKILL_ICON_1;
                // This skill has three descriptions for maxLevel 3.
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.sobrecarga_deliberada"), ClientText.t("grimal.category_skill.carrega_uma_2_barra_apos"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_2_barra_de_sobrecarga"), ClientText.t("grimal.category_skill.nv2_2_barra_de_sobrecarga"), ClientText.t("grimal.category_skill.nv3_sobrecarga_maxima_150_de")},
                    PacketSkillTreeAction.REQ_SOBRECARGA, 3,
                    PacketSkillTreeAction.Action.UPGRADE_SOBRECARGA,
                    PacketSkillTreeAction.Action.DOWNGRADE_SOBRECARGA, ICON_OVERCHARGE));
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.critico_arcano"), ClientText.t("grimal.category_skill.ataques_magicos_causam_dano_critico"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_10_chance_1_5x"), ClientText.t("grimal.category_skill.nv2_25_chance_2_0x")},
                    PacketSkillTreeAction.REQ_CRITICO_ARCANO, 2,
                    PacketSkillTreeAction.Action.UPGRADE_CRITICO_ARCANO,
                    PacketSkillTreeAction.Action.DOWNGRADE_CRITICO_ARCANO, ICON_ARCANE_CRIT));
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.impacto_opressivo"), ClientText.t("grimal.category_skill.projeteis_quebram_estruturas_e_aplicam"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_lentidao_i_3s_em"), ClientText.t("grimal.category_skill.nv2_lentidao_ii_5s_dano")},
                    PacketSkillTreeAction.REQ_IMPACTO_OPRESSIVO, 2,
                    PacketSkillTreeAction.Action.UPGRADE_IMPACTO_OPRESSIVO,
                    PacketSkillTreeAction.Action.DOWNGRADE_IMPACTO_OPRESSIVO, ICON_OPPRESSIVE));
            }
            // The body page has three skills of two levels each.
            case "body" -> {
                catDisplayName = ClientText.t("grimal.category_skill.sintonia_corporal");
                catColor = 0x55FF55;
                catIcon  = SKILL_ICON_2;
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.meditacao_profunda"), ClientText.t("grimal.category_skill.ficar_agachado_e_imovel_regenera"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_5_seg_parado_5"), ClientText.t("grimal.category_skill.nv2_5_seg_parado_12")},
                    PacketSkillTreeAction.REQ_DEEP_MEDITATION, 2,
                    PacketSkillTreeAction.Action.UPGRADE_DEEP_MEDITATION,
                    PacketSkillTreeAction.Action.DOWNGRADE_DEEP_MEDITATION, ICON_DEEP_MEDITATION));
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.despertar_do_touki"), ClientText.t("grimal.category_skill.mana_absorve_dano_fisico_e"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_10_mana_1_dano"), ClientText.t("grimal.category_skill.nv2_5_mana_1_dano")},
                    PacketSkillTreeAction.REQ_TOUKI_AWAKENING, 2,
                    PacketSkillTreeAction.Action.UPGRADE_TOUKI_AWAKENING,
                    PacketSkillTreeAction.Action.DOWNGRADE_TOUKI_AWAKENING, ICON_TOUKI_AWAKENING));
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.conversao_sanguinea"), ClientText.t("grimal.category_skill.quando_a_mana_zera_coracoes"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_1_coracao_30_de"), ClientText.t("grimal.category_skill.nv2_1_coracao_60_de")},
                    PacketSkillTreeAction.REQ_BLOOD_CONVERSION, 2,
                    PacketSkillTreeAction.Action.UPGRADE_BLOOD_CONVERSION,
                    PacketSkillTreeAction.Action.DOWNGRADE_BLOOD_CONVERSION, ICON_BLOOD_CONVERT));
            }
            // The mystic page is the only one that can offer awakening or managing ocular items in
            // the footer.
            case "mystic" -> {
                catDisplayName = ClientText.t("grimal.category_skill.percepcao_mistica");
                catColor = 0xFF55FF;
                catIcon  = SKILL_ICON_3;
                // This skill has five descriptions for five levels.
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.foco_inabalavel"), ClientText.t("grimal.category_skill.receber_dano_nao_cancela_sua"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_20_chance_de_manter"), ClientText.t("grimal.category_skill.nv2_40_chance_de_manter"), ClientText.t("grimal.category_skill.nv3_60_chance_de_manter"),
                                 ClientText.t("grimal.category_skill.nv4_80_chance_de_manter"), ClientText.t("grimal.category_skill.nv5_100_imunidade_a_interrupcao")},
                    PacketSkillTreeAction.REQ_UNSHAKABLE_FOCUS, 5,
                    PacketSkillTreeAction.Action.UPGRADE_UNSHAKABLE_FOCUS,
                    PacketSkillTreeAction.Action.DOWNGRADE_UNSHAKABLE_FOCUS, ICON_UNSHAKABLE_FOCUS));
                // This skill has four descriptions for maxLevel 4.
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.vinculo_estendido"), ClientText.t("grimal.category_skill.magias_de_solo_e_controle"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_alcance_aumentado_para_40"), ClientText.t("grimal.category_skill.nv2_alcance_aumentado_para_100"),
                                 ClientText.t("grimal.category_skill.nv3_alcance_ilimitado_na_mesma"), ClientText.t("grimal.category_skill.nv4_vinculo_interdimensional_atravessa_dimensoes")},
                    PacketSkillTreeAction.REQ_EXTENDED_BOND, 4,
                    PacketSkillTreeAction.Action.UPGRADE_EXTENDED_BOND,
                    PacketSkillTreeAction.Action.DOWNGRADE_EXTENDED_BOND, ICON_EXTENDED_BOND));
                skills.add(new SkillDef(ClientText.t("grimal.category_skill.processamento_acelerado"), ClientText.t("grimal.category_skill.reduz_o_custo_continuo_de"),
                    new String[]{ClientText.t("grimal.category_skill.nv1_30_no_consumo_de"), ClientText.t("grimal.category_skill.nv2_60_no_consumo_de")},
                    PacketSkillTreeAction.REQ_ACCEL_PROCESSING, 2,
                    PacketSkillTreeAction.Action.UPGRADE_ACCEL_PROCESSING,
                    PacketSkillTreeAction.Action.DOWNGRADE_ACCEL_PROCESSING, ICON_ACCEL_PROCESSING));
            }
        }

        // These values are repeated in m_88315_. Any change to how the costs are computed must be
        // made in both places, or the tooltip and the banner will disagree.
        Minecraft mc = Minecraft.m_91087_();
        // XP counts as 0 when mc.f_91074_ is null, so the costs still compute while no player is
        // present.
        int playerXp   = mc.f_91074_ != null ? mc.f_91074_.f_36078_ : 0;
        int playerMana = ClientManaData.getPlayerMana();
        int catLevel   = getCatLevel();
        int xpCost     = PlayerMana.getCategoryXpCost(catLevel);
        int manaCost   = PlayerMana.getCategoryManaCost(catLevel, ClientManaData.getPlayerMaxMana());
        // 50 is the category cap. The same number is checked in m_88315_ and is the top threshold
        // in getCategoryRank.
        boolean catMaxed = catLevel >= 50;
        // Both resources must cover their costs at once. Example: 30 XP against a cost of 25 with
        // 80 mana against 100 is still unaffordable.
        boolean canAfford = playerXp >= xpCost && playerMana >= manaCost;

        // This only changes the tooltip wording. The click handler below sends the upgrade packet
        // whether or not canAfford holds, and the server gets the final say.
        String actionStr = canAfford 
            ? ClientText.t("grimal.category_skill.clique_para_evoluir_o_ramo") 
            : ClientText.t("grimal.category_skill.voce_nao_possui_recursos_suficientes");

        // Previews the passive for the level the player would reach, not the current one.
        String nextBonusStr = getCategoryPassive(catLevel + 1);

        // When not maxed, the argument order must match the placeholders in the translation key.
        // The § codes switch each number to green or aqua when it is covered and to red when it is
        // not.
        String tooltipCat = catMaxed
            ? ClientText.t("grimal.category_skill.ramo_no_nivel_maximo_este")
            : ClientText.t("grimal.category_skill.evoluir_nivel_atual_max_50",
                catDisplayName, catLevel, catLevel + 1, xpCost,
                (playerXp >= xpCost ? "§a" : "§c"), playerXp,
                manaCost, (playerMana >= manaCost ? "§b" : "§c"), playerMana,
                nextBonusStr, actionStr);

        // Botão Invisível para a Barra de Evolução do Ramo
        Button btnUpgradeCat = Button.m_253074_(Component.m_237119_(), b -> {
            // Maps the page to its category upgrade action. An unknown catId yields null, and the
            // guard below then sends nothing.
            PacketSkillTreeAction.Action act = switch (catId) {
                case "flow" -> PacketSkillTreeAction.Action.UPGRADE_FLOW;
                case "power" -> PacketSkillTreeAction.Action.UPGRADE_POWER;
                case "body" -> PacketSkillTreeAction.Action.UPGRADE_BODY;
                case "mystic" -> PacketSkillTreeAction.Action.UPGRADE_MYSTIC;
                default -> null;
            };
            if (act != null) Messages.sendToServer(new PacketSkillTreeAction(act));
        }).m_252987_(lx + 14, ty + 44, 204, 26)
          .m_257505_(Tooltip.m_257550_(Component.m_237113_(tooltipCat)))
          .m_253136_();
        btnUpgradeCat.m_93650_(0f); // Invisível, o desenho nativo assume
        // Disabled at the cap, just as m_88315_ stops drawing the highlight and the cost text once
        // catMaxed is true.
        if (catMaxed) btnUpgradeCat.f_93623_ = false;
        m_142416_(btnUpgradeCat);

        // ── Skill slots (3 cards) ─────────────────────────────────────────
        int[] skillXs = {lx + 14, lx + 84, lx + 154};
        // This row offset is repeated as sY in m_88315_. The cards, the -/+ boxes at sY + 53 and
        // the bar at sY + 75 are all measured from it.
        int sY = ty + 76;

        for (int i = 0; i < skills.size(); i++) {
            SkillDef sk = skills.get(i);
            // Skill levels are looked up by upgrade action, so SkillDef needs no separate id.
            int skillLvl = getSkillLevel(sk.upgradeAction);
            int sx = skillXs[i];

            // Logica para mostrar requisito e definir cores
            boolean maxed = skillLvl >= sk.maxLevel;
            // reqCategoryLevels[n] is the category level needed to go from level n to n + 1.
            // Example: Spatial Extension at level 3 reads index 3. When maxed or past the array,
            // 999 is used, which no category level up to the cap of 50 reaches, so
            // canUpgradeCatReq is false.
            int nextReqCat = !maxed && skillLvl < sk.reqCategoryLevels.length
                ? sk.reqCategoryLevels[skillLvl] : 999;
            boolean canUpgradeCatReq = catLevel >= nextReqCat;

            StringBuilder sbSlot = new StringBuilder();
            // §6 and §l give a bold gold title, and §r resets the styling before the level tag.
            sbSlot.append("§6§l").append(sk.name).append("§r ");
            sbSlot.append("§7[").append(maxed ? ClientText.t("grimal.category_skill.max") : "§e" + skillLvl + "§7/§e" + sk.maxLevel).append("§7]\n");
            sbSlot.append("§7").append(sk.shortDesc).append("\n\n");

            // The current effect is shown only for levels 1 through levelDescs.length, because
            // level n is described by levelDescs[n - 1]. Level 0 has no current effect.
            if (skillLvl > 0 && skillLvl <= sk.levelDescs.length) {
                sbSlot.append(ClientText.t("grimal.category_skill.efeito_atual_nv")).append(skillLvl).append("):§r\n");
                sbSlot.append(" §f").append(sk.levelDescs[skillLvl - 1]).append("\n\n");
            }

            // Describes the next level when one exists. Its locked or unlocked note depends on
            // nextReqCat computed above.
            if (!maxed && skillLvl < sk.levelDescs.length) {
                sbSlot.append(ClientText.t("grimal.category_skill.proximo_nivel_nv")).append(skillLvl + 1).append("):§r\n");
                sbSlot.append(" §f").append(sk.levelDescs[skillLvl]).append("\n");
                if (!canUpgradeCatReq) {
                    sbSlot.append(ClientText.t("grimal.category_skill.requer")).append(catDisplayName).append(ClientText.t("grimal.category_skill.nivel")).append(nextReqCat).append("\n");
                } else {
                    sbSlot.append(ClientText.t("grimal.category_skill.desbloqueado_clique_no_para_aprimorar"));
                }
            } else if (maxed) {
                sbSlot.append(ClientText.t("grimal.category_skill.habilidade_no_nivel_maximo"));
            }

            // Botao Invisível do Card para a explicação da Skill
            Button slotHoverArea = Button.m_253074_(Component.m_237119_(), b -> {})
                .m_252987_(sx, sY, CARD_W, 52)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(sbSlot.toString())))
                .m_253136_();
            slotHoverArea.m_93650_(0f); // Invisível
            // The hover area is 52 pixels tall and ends just above the -/+ boxes at sY + 53, so
            // those buttons show their own tooltips rather than this one.
            m_142416_(slotHoverArea);

            // BOTAO DIMINUIR (–) COM TRADUÇÃO
            StringBuilder sbMinus = new StringBuilder();
            // At level 0 the tooltip only states the minimum, because btnMinus is disabled below.
            if (skillLvl > 0) {
                sbMinus.append(ClientText.t("grimal.category_skill.diminuir")).append(sk.name).append("§r\n");
                sbMinus.append(ClientText.t("grimal.category_skill.reduz_para_o_nivel")).append(skillLvl - 1).append("§7.\n\n");
                sbMinus.append(ClientText.t("grimal.category_skill.clique_para_diminuir"));
            } else {
                sbMinus.append(ClientText.t("grimal.category_skill.habilidade_no_nivel_0_minimo"));
            }

            // The action is captured in a local so each card's button sends its own skill's
            // downgrade.
            PacketSkillTreeAction.Action downAct = sk.downgradeAction;
            Button btnMinus = Button.m_253074_(Component.m_237119_(), b -> 
                Messages.sendToServer(new PacketSkillTreeAction(downAct))
            ).m_252987_(sx + 6, sY + 53, BTN_W, BTN_H)
             .m_257505_(Tooltip.m_257550_(Component.m_237113_(sbMinus.toString())))
             .m_253136_();
            btnMinus.m_93650_(0f);
            // Enabled only above level 0. minusActive in m_88315_ applies the same test to choose
            // the glyph colour.
            btnMinus.f_93623_ = (skillLvl > 0);
            m_142416_(btnMinus);

            // BOTAO APRIMORAR (+) COM TRADUÇÃO
            StringBuilder sbPlus = new StringBuilder();
            // The tooltip follows the same priority as the enabled flag below: maxed first, then
            // the category requirement, then the ready state.
            if (maxed) {
                sbPlus.append(ClientText.t("grimal.category_skill.nivel_maximo_esta_habilidade_atingiu"));
            } else if (!canUpgradeCatReq) {
                sbPlus.append(ClientText.t("grimal.category_skill.bloqueado"));
                // Names the level that would be reached, skillLvl + 1, together with the category
                // level that still blocks it.
                sbPlus.append(ClientText.t("grimal.category_skill.para_desbloquear_o_nv")).append(skillLvl + 1).append(ClientText.t("grimal.category_skill.voce_precisa_de"));
                sbPlus.append("  §c• ").append(catDisplayName).append(ClientText.t("grimal.category_skill.nivel")).append(nextReqCat);
                sbPlus.append(ClientText.t("grimal.category_skill.atual")).append(catLevel).append(")\n\n");
                sbPlus.append(ClientText.t("grimal.category_skill.evolua_o_ramo_acima_para"));
            } else {
                sbPlus.append(ClientText.t("grimal.category_skill.aprimorar")).append(sk.name).append("§r\n");
                sbPlus.append(ClientText.t("grimal.category_skill.evolui_para_o_nivel")).append(skillLvl + 1).append("§7.\n\n");
                // Safe to index here because this branch runs only when not maxed, so skillLvl <
                // maxLevel ≤ levelDescs.length.
                sbPlus.append(ClientText.t("grimal.category_skill.novo_efeito")).append(sk.levelDescs[skillLvl]).append("\n\n");
                sbPlus.append(ClientText.t("grimal.category_skill.clique_para_aprimorar"));
            }

            PacketSkillTreeAction.Action upAct = sk.upgradeAction;
            Button btnPlus = Button.m_253074_(Component.m_237119_(), b -> 
                Messages.sendToServer(new PacketSkillTreeAction(upAct))
            ).m_252987_(sx + 34, sY + 53, BTN_W, BTN_H)
              .m_257505_(Tooltip.m_257550_(Component.m_237113_(sbPlus.toString())))
              .m_253136_();
            btnPlus.m_93650_(0f);
            // Must match plusActive in m_88315_, or the drawn "+" would look clickable while the
            // button ignores clicks, or the other way round.
            btnPlus.f_93623_ = (!maxed && canUpgradeCatReq);
            m_142416_(btnPlus);
        }

        // Footer: Back + Ocular Action — sync with render() logic
        boolean isMystic = "mystic".equalsIgnoreCase(catId);
        
        // Equipped and inventory counts are kept apart because equipping depends on both, while
        // awakening needs no eye in either place.
        int equippedOcular = CrimsonInsightEyeItem.countEquippedOcular(mc.f_91074_);
        int inventoryOcular = CrimsonInsightEyeItem.countInventoryOcular(mc.f_91074_);
        int totalOcular = equippedOcular + inventoryOcular;

        // Equipping is offered on any category page, as long as an eye is in the inventory and
        // fewer than two are equipped.
        boolean canEquipFromInv = (inventoryOcular > 0 && equippedOcular < 2);
        // Awakening is offered only on the mystic page, at or above
        // PacketAwakenEye.REQ_MYSTIC_LEVEL, and only while the player owns no ocular eye at all.
        boolean canAwakenNew    = (isMystic && catLevel >= PacketAwakenEye.REQ_MYSTIC_LEVEL && totalOcular == 0);
        boolean canManageEye    = (isMystic && equippedOcular > 0);
        boolean showActionBtn   = (canEquipFromInv || canAwakenNew || canManageEye);

        // With an action available, the footer splits into a 56 pixel back button and a 142 pixel
        // action button. Otherwise a single 80 pixel back button sits at lx + 76. m_88315_ repeats
        // this choice to draw the footer.
        if (showActionBtn) {
            // BTN_BACK
            Button btnBack = Button.m_253074_(Component.m_237119_(), b -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(lx + 14, ty + 180, 56, 22)
                .m_257505_(Tooltip.m_257550_(GrimalText.tr("grimal.category_skill.voltar_para_o_grimorio_de")))
                .m_253136_();
            btnBack.m_93650_(0f);
            m_142416_(btnBack);

            // BTN_ACTION
            String actionTooltip;
            // The tooltip priority is manage, then equip, then awaken. Only the awaken text shows
            // the mana comparison against AWAKEN_MANA_COST.
            if (canManageEye) {
                actionTooltip = ClientText.t("grimal.category_skill.santuario_ocular_gerenciar_olhos_carmesins");
            } else if (canEquipFromInv) {
                actionTooltip = ClientText.t("grimal.category_skill.equipar_heranca_ocular_olho_carmesim");
            } else {
                actionTooltip = ClientText.t("grimal.category_skill.despertar_heranca_ocular_olho_carmesim",
                    (playerMana >= PacketAwakenEye.AWAKEN_MANA_COST ? "§b" : "§c"), playerMana,
                    (playerMana >= PacketAwakenEye.AWAKEN_MANA_COST ? ClientText.t("grimal.category_skill.clique_para_despertar_o_par") : ClientText.t("grimal.category_skill.mana_insuficiente_para_despertar")));
            }

            // Managing opens EyeUpgradeScreen with this screen as its parent. Both equipping and
            // awakening send the same PacketAwakenEye, after which the screen is rebuilt from the
            // current client data.
            Button btnAction = Button.m_253074_(Component.m_237119_(), b -> {
                if (canManageEye) {
                    Minecraft.m_91087_().m_91152_(new EyeUpgradeScreen(this));
                } else {
                    Messages.sendToServer(new PacketAwakenEye());
                    this.m_232761_();
                }
            }).m_252987_(lx + 76, ty + 180, 142, 22)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(actionTooltip)))
                .m_253136_();
            btnAction.m_93650_(0f);
            // PacketAwakenEye.AWAKEN_MANA_COST is the mana needed to awaken; this tooltip and render
            // compare against the same constant.
            btnAction.f_93623_ = (canManageEye || canEquipFromInv || playerMana >= PacketAwakenEye.AWAKEN_MANA_COST);
            m_142416_(btnAction);
        } else {
            // Apenas Botão Back no meio se não houver ocular
            Button btnBack = Button.m_253074_(Component.m_237119_(), b -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(lx + 76, ty + 180, 80, 22)
                .m_257505_(Tooltip.m_257550_(GrimalText.tr("grimal.category_skill.voltar_para_o_grimorio_de")))
                .m_253136_();
            // Like the other footer buttons it is drawn with alpha 0. m_88315_ paints its hover
            // border and label at the same rectangle.
            btnBack.m_93650_(0f);
            m_142416_(btnBack);
        }

        // ── Inventory Tab (Top Left) ──────────────────────────────────────
        ImageButton invTab = new ImageButton(
            lx - 22, ty + 12, 22, 20, 0, 0, 20, INVENTORY_TAB_TEX, 22, 40, b -> {
                // The inventory screen needs the local player, so without one the tab click does
                // nothing.
                if (Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().m_91152_(new InventoryScreen(Minecraft.m_91087_().f_91074_));
                }
            });
        // The tab sits just left of the panel at lx - 22, outside the area drawn in m_88315_, so
        // the ImageButton draws its own texture.
        invTab.m_257544_(Tooltip.m_257550_(GrimalText.tr("grimal.category_skill.inventario_clique_para_voltar_ao")));
        m_142416_(invTab);
    }

    /**
     * Starting at -1 makes the first tick rebuild as long as ClientManaData reports any count
     * other than -1.
     */
    private int lastSyncCount = -1;

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Comparing counts instead of values means any sync, even one that leaves the levels
        // unchanged, refreshes the tooltips and enabled flags.
        if (ClientManaData.getSyncCount() != lastSyncCount) {
            lastSyncCount = ClientManaData.getSyncCount();
            this.m_232761_(); // Rebuilds widgets only when the synced data changes
        }
    }

    /**
     * Draws in layers: dimmed backdrop, panel texture, hand-drawn content, and last the super call
     * for the registered widgets. Because those widgets are transparent, all visible buttons come
     * from the code here.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280218_(BG, lx, ty, 0, 0, W, H);

        // Read live every frame, so the header and banner follow a sync at once, while tooltips
        // wait for the rebuild in m_86600_.
        int catLevel   = getCatLevel();

        // Left branch header
        g.m_280163_(catIcon, lx + 14, ty + 8, 0, 0, 20, 20, 20, 20);
        g.m_280056_(this.f_96547_, "§l" + catDisplayName, lx + 38, ty + 8, catColor, true);
        // Example: category level 35 is at least 30 but below 40, so the rank is the
        // "especialista" text.
        String rank = getCategoryRank(catLevel);
        String lvlStr = ClientText.t("grimal.category_skill.nv_50", catLevel, rank);
        g.m_280056_(this.f_96547_, lvlStr, lx + 38, ty + 20, 0xFFFFFF, true);

        // ── Evolucao do Ramo Principal (Banner Superior) com Hover ─────────────────────
        Minecraft mc = Minecraft.m_91087_();
        int playerXp   = mc.f_91074_ != null ? mc.f_91074_.f_36078_ : 0;
        int playerMana = ClientManaData.getPlayerMana();
        int xpCost     = PlayerMana.getCategoryXpCost(catLevel);
        int manaCost   = PlayerMana.getCategoryManaCost(catLevel, ClientManaData.getPlayerMaxMana());
        boolean catMaxed = catLevel >= 50;
        boolean canAfford = playerXp >= xpCost && playerMana >= manaCost;

        // This rectangle must equal btnUpgradeCat's bounds (lx + 14, ty + 44, 204 by 26) so the
        // highlight matches where clicks land.
        int upX = lx + 14, upY = ty + 44, upW = 204, upH = 26;

        // The ranges are half-open: x from upX to upX + 203 counts as inside, and upX + 204 does
        // not.
        boolean isBannerHovered = mouseX >= upX && mouseX < upX + upW && mouseY >= upY && mouseY < upY + upH;

        // ── Efeito de Destaque se o mouse estiver em cima e não estiver no max ──
        if (isBannerHovered && !catMaxed) {
            // The colours are ARGB, so 0xFF makes the border opaque. The four fills are 1 pixel
            // strips along the top, bottom, left and right.
            int borderCol = 0xFFFFF066; // Dourado vibrante
            g.m_280509_(upX, upY, upX + upW, upY + 1, borderCol);
            g.m_280509_(upX, upY + upH - 1, upX + upW, upY + upH, borderCol);
            g.m_280509_(upX, upY, upX + 1, upY + upH, borderCol);
            g.m_280509_(upX + upW - 1, upY, upX + upW, upY + upH, borderCol);

            // Alpha 0x15 (21 of 255) gives a faint white wash inside the border.
            int glowCol = 0x15FFFFFF; // Glow suave interior
            g.m_280509_(upX + 1, upY + 1, upX + upW - 1, upY + upH - 1, glowCol);
        }

        if (catMaxed) {
            g.m_280056_(this.f_96547_, ClientText.t("grimal.category_skill.ramo_no_nivel_maximo"), upX + 12, upY + 9, 0xFFD700, true);
            g.m_280056_(this.f_96547_, "★", upX + upW - 18, upY + 8, 0xFFD700, true);
        } else {
            // The XP and mana colours use the same comparisons as the m_7856_ tooltip, and the
            // arguments must follow the key's placeholder order.
            String costText = ClientText.t("grimal.category_skill.evoluir_xp_mana",
                (playerXp >= xpCost ? "§a" : "§c"), xpCost,
                (playerMana >= manaCost ? "§b" : "§c"), manaCost);
            g.m_280056_(this.f_96547_, costText, upX + 10, upY + 5, 0xFFFFFF, true);
            
            String passText = getCategoryPassive(catLevel + 1);
            g.m_280056_(this.f_96547_, "§8➔ " + passText, upX + 10, upY + 15, 0xBBBBBB, false);

            // The "+" colour shows affordability only. The banner stays clickable whenever the
            // category is not maxed.
            String plusStr = canAfford ? "§a§l+" : "§c§l+";
            g.m_280056_(this.f_96547_, plusStr, upX + upW - 15, upY + 8, canAfford ? 0x55FF55 : 0xFF5555, true);
        }

        // Skill cards
        int[] skillXs = {lx + 14, lx + 84, lx + 154};
        // This must equal sY in m_7856_, since the -/+ hit boxes are tested at sY + 53 both here
        // and there.
        int sY = ty + 76;

        for (int i = 0; i < skills.size(); i++) {
            SkillDef sk = skills.get(i);
            int skillLvl = getSkillLevel(sk.upgradeAction);
            int sx = skillXs[i];
            // A card shows its own icon once the skill has any level, or once the category meets
            // the first requirement. Example: requirement 5 at category level 5 unlocks it.
            boolean unlocked = skillLvl > 0 || catLevel >= sk.reqCategoryLevels[0];

            // Logica de requisito e maximo
            boolean maxed = skillLvl >= sk.maxLevel;
            // The same rule as in m_7856_, with 999 as the unreachable requirement for maxed
            // skills, so plusActive turns false.
            int nextReqCat = !maxed && skillLvl < sk.reqCategoryLevels.length
                ? sk.reqCategoryLevels[skillLvl] : 999;
            boolean canUpgradeCatReq = catLevel >= nextReqCat;

            // ── Efeito de Destaque se o mouse estiver em cima do Card da Habilidade ──
            boolean isCardHovered = mouseX >= sx && mouseX < sx + CARD_W && mouseY >= sY && mouseY < sY + CARD_H;
            // The outline uses the full 92 pixel card height, covering the -/+ row and the bar,
            // while the tooltip area built in m_7856_ is only 52 pixels tall.
            if (isCardHovered) {
                int borderCol = 0xFFFFF066; // Dourado vibrante
                g.m_280509_(sx, sY, sx + CARD_W, sY + 1, borderCol);
                g.m_280509_(sx, sY + CARD_H - 1, sx + CARD_W, sY + CARD_H, borderCol);
                g.m_280509_(sx, sY, sx + 1, sY + CARD_H, borderCol);
                g.m_280509_(sx + CARD_W - 1, sY, sx + CARD_W, sY + CARD_H, borderCol);
            }

            ResourceLocation icon = unlocked ? sk.icon() : LOCKED;
            g.m_280163_(icon, sx + 22, sY + 9, 0, 0, 20, 20, 20, 20);

            // There are three label forms: the max text, "level of max" for levels above 0, and a
            // level-0 form that shows only the maximum.
            String lvlText = maxed ? ClientText.t("grimal.category_skill.max")
                : skillLvl > 0 ? ClientText.t("grimal.category_skill.nv", skillLvl, sk.maxLevel)
                : ClientText.t("grimal.category_skill.nv_0", sk.maxLevel);
            int lvlW = this.f_96547_.m_92895_(lvlText);
            // The label is centred in the 64 pixel card. Example: a 30 pixel label starts at sx +
            // 17.
            g.m_280056_(this.f_96547_, lvlText, sx + (CARD_W - lvlW) / 2, sY + 39, 0xFFFFFF, false);

            // ── Desenhando o Botao de Diminuir (–) ────────────────────────────
            boolean isMinusHovered = mouseX >= sx + 6 && mouseX < sx + 6 + BTN_W && mouseY >= sY + 53 && mouseY < sY + 53 + BTN_H;
            // The same condition that sets btnMinus's enabled flag.
            boolean minusActive = skillLvl > 0;
            if (isMinusHovered && minusActive) {
                // The fill is inset 1 pixel inside the 24x16 hit box, from sx + 7 to sx + 29 and
                // from sY + 54 to sY + 68.
                g.m_280509_(sx + 7, sY + 54, sx + 5 + BTN_W, sY + 52 + BTN_H, 0x40FF5555); // Fundo no hover
            }
            int minusColor = minusActive ? (isMinusHovered ? 0xFFFF6666 : 0xFFFF4444) : 0x444444;
            int minusW = this.f_96547_.m_92895_("-");
            g.m_280056_(this.f_96547_, "-", sx + 6 + (BTN_W - minusW) / 2, sY + 57, minusColor, false);

            // ── Desenhando o Botao de Aprimorar (+) ───────────────────────────
            boolean isPlusBtnHovered = mouseX >= sx + 34 && mouseX < sx + 34 + BTN_W && mouseY >= sY + 53 && mouseY < sY + 53 + BTN_H;
            // Mirrors btnPlus's enabled flag, so a glyph drawn as active always belongs to an
            // enabled button.
            boolean plusActive = !maxed && canUpgradeCatReq;
            if (isPlusBtnHovered && plusActive) {
                g.m_280509_(sx + 35, sY + 54, sx + 33 + BTN_W, sY + 52 + BTN_H, 0x4055FF55); // Fundo no hover
            }
            // Maxed skills get a dim gold "+", which is distinct from the grey used when the
            // category requirement is unmet.
            int plusColor = maxed ? 0x665522 : (plusActive ? (isPlusBtnHovered ? 0xFF88FF88 : 0xFF55FF55) : 0x444444);
            int plusW = this.f_96547_.m_92895_("+");
            g.m_280056_(this.f_96547_, "+", sx + 34 + (BTN_W - plusW) / 2, sY + 57, plusColor, false);

            // The bar spans CARD_W - 12 = 52 pixels. Example: level 3 of 10 gives round(0.3 × 52)
            // = round(15.6) = 16 pixels. Math.min keeps a level above maxLevel from overflowing
            // the bar.
            int fillW = Math.min(CARD_W - 12, Math.round((float)skillLvl / sk.maxLevel * (CARD_W - 12)));
            // Nothing is drawn at level 0. A maxed bar is gold, and any other is catColor made
            // opaque.
            if (fillW > 0)
                g.m_280509_(sx + 6, sY + 75, sx + 6 + fillW, sY + 81,
                    maxed ? 0xFFFFD700 : (0xFF000000 | catColor));
        }

        // Footer: Back + Ocular Action
        boolean isMystic = "mystic".equalsIgnoreCase(catId);
        
        // The ocular counts are read again every frame, so the footer art can differ from the
        // widgets built in m_7856_ until the next rebuild.
        Minecraft mcInstance = Minecraft.m_91087_();
        int equippedOcular = CrimsonInsightEyeItem.countEquippedOcular(mcInstance.f_91074_);
        int inventoryOcular = CrimsonInsightEyeItem.countInventoryOcular(mcInstance.f_91074_);
        int totalOcular = equippedOcular + inventoryOcular;

        // The same four conditions as in m_7856_. They must change together, or the drawn footer
        // layout and the real buttons would diverge.
        boolean canEquipFromInv = (inventoryOcular > 0 && equippedOcular < 2);
        boolean canAwakenNew    = (isMystic && catLevel >= PacketAwakenEye.REQ_MYSTIC_LEVEL && totalOcular == 0);
        boolean canManageEye    = (isMystic && equippedOcular > 0);
        boolean showActionBtn   = (canEquipFromInv || canAwakenNew || canManageEye);

        if (showActionBtn) {
            // Dois botões na largura total
            // BTN_BACK
            int bX = lx + 14, bY = ty + 180, bW = 56, bH = 22;
            // This matches btnBack in the two-button layout: lx + 14, ty + 180, 56 by 22.
            boolean backHovered = mouseX >= bX && mouseX < bX + bW && mouseY >= bY && mouseY < bY + bH;
            if (backHovered) {
                g.m_280509_(bX, bY, bX + bW, bY + 1, 0xFFFFF066);
                g.m_280509_(bX, bY + bH - 1, bX + bW, bY + bH, 0xFFFFF066);
                g.m_280509_(bX, bY, bX + 1, bY + bH, 0xFFFFF066);
                g.m_280509_(bX + bW - 1, bY, bX + bW, bY + bH, 0xFFFFF066);
            }
            // Two label keys are used, one for the hovered state and one for the rest.
            String backText = backHovered ? ClientText.t("grimal.category_skill.voltar") : ClientText.t("grimal.category_skill.voltar_2");
            int backW = this.f_96547_.m_92895_(backText);
            g.m_280056_(this.f_96547_, backText, bX + (bW - backW) / 2, bY + 7, 0xFFE6A0, true);

            // BTN_ACTION
            int aX = lx + 76, aY = ty + 180, aW = 142, aH = 22;
            // This matches btnAction's bounds: lx + 76, ty + 180, 142 by 22.
            boolean isAwakenHovered = mouseX >= aX && mouseX < aX + aW && mouseY >= aY && mouseY < aY + aH;
            // Uses live mana against AWAKEN_MANA_COST. Equipping needs no mana, so it alone is
            // enough to light the button.
            boolean canAct = canEquipFromInv || ClientManaData.getPlayerMana() >= PacketAwakenEye.AWAKEN_MANA_COST;
            
            // The colour sets are green when equipping is possible and red for awakening. The
            // dimmest red marks a button that cannot act.
            int borderCol = isAwakenHovered
                ? (canEquipFromInv ? 0xFF33FF66 : 0xFFFF3344)
                : (canAct ? (canEquipFromInv ? 0xFF20C850 : 0xFFC82035) : 0xFF552028);
            int bgCol = isAwakenHovered
                ? (canEquipFromInv ? 0xFF083515 : 0xFF350810)
                : (canEquipFromInv ? 0xFF05200E : 0xFF1C050A);
            // The three fills are stacked from outside in: border colour, a dark 1 pixel ring,
            // then the background. Each later fill covers the earlier one's centre, so the order
            // matters.
            g.m_280509_(aX, aY, aX + aW, aY + aH, borderCol);
            g.m_280509_(aX + 1, aY + 1, aX + aW - 1, aY + aH - 1, 0xFF0E0205);
            g.m_280509_(aX + 2, aY + 2, aX + aW - 2, aY + aH - 2, bgCol);
            // A translucent wash over the inner area, drawn only when hovered and able to act.
            if (isAwakenHovered && canAct) {
                g.m_280509_(aX + 1, aY + 1, aX + aW - 1, aY + aH - 1, canEquipFromInv ? 0x2555FF55 : 0x25FF5555);
            }
            
            String actionText;
            // The equip text takes precedence here over the awaken texts. Awaken has three states:
            // hovered, affordable, and lacking mana.
            if (canEquipFromInv) {
                actionText = isAwakenHovered ? ClientText.t("grimal.category_skill.equipar_olho") : ClientText.t("grimal.category_skill.equipar_olho_2");
            } else {
                actionText = isAwakenHovered ? ClientText.t("grimal.category_skill.despertar_olho") 
                    : canAct ? ClientText.t("grimal.category_skill.despertar_olho_2") : ClientText.t("grimal.category_skill.despertar_5k");
            }
            int actionW = this.f_96547_.m_92895_(actionText);
            // Pale yellow when the action is possible, otherwise grey.
            g.m_280056_(this.f_96547_, actionText, aX + (aW - actionW) / 2, aY + 7, canAct ? 0xFFFFAA : 0x888888, true);
        } else {
            // Apenas Botão Back no meio
            int bX = lx + 76, bY = ty + 180, bW = 80, bH = 22;
            // This matches the single centred btnBack built in m_7856_: lx + 76, ty + 180, 80 by
            // 22.
            boolean backHovered = mouseX >= bX && mouseX < bX + bW && mouseY >= bY && mouseY < bY + bH;
            if (backHovered) {
                g.m_280509_(bX, bY, bX + bW, bY + 1, 0xFFFFF066);
                g.m_280509_(bX, bY + bH - 1, bX + bW, bY + bH, 0xFFFFF066);
                g.m_280509_(bX, bY, bX + 1, bY + bH, 0xFFFFF066);
                g.m_280509_(bX + bW - 1, bY, bX + bW, bY + bH, 0xFFFFF066);
            }
            String backText = backHovered ? ClientText.t("grimal.category_skill.voltar") : ClientText.t("grimal.category_skill.voltar_2");
            int backW = this.f_96547_.m_92895_(backText);
            g.m_280056_(this.f_96547_, backText, bX + (bW - backW) / 2, bY + 7, 0xFFE6A0, true);
        }

        // Called last so the transparent widgets and their tooltips are processed after the
        // hand-drawn visuals.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private int getCatLevel() {
        // Each known page reads its own level from ClientManaData. Any other id gives 0.
        return switch (catId) {
            case "flow"   -> ClientManaData.getFlowLevel();
            case "power"  -> ClientManaData.getPowerLevel();
            case "body"   -> ClientManaData.getBodyLevel();
            case "mystic" -> ClientManaData.getMysticLevel();
            default       -> 0;
        };
    }

    /**
     * Thresholds are checked from the top down, so the first one met wins. Example: level 9 is
     * below 10 but at least 1, giving the "iniciado" text, and 0 or negative levels give "novato".
     */
    private String getCategoryRank(int lvl) {
        if (lvl >= 50) return ClientText.t("grimal.category_skill.mestre_supremo");
        if (lvl >= 40) return ClientText.t("grimal.category_skill.grao_mestre");
        if (lvl >= 30) return ClientText.t("grimal.category_skill.especialista");
        if (lvl >= 20) return ClientText.t("grimal.category_skill.adepto");
        if (lvl >= 10) return ClientText.t("grimal.category_skill.praticante");
        if (lvl >= 1)  return ClientText.t("grimal.category_skill.iniciado");
        return ClientText.t("grimal.category_skill.novato");
    }

    /**
     * Maps each skill's upgrade action to its synced level. Actions with no case, such as the
     * category upgrades, give 0.
     */
    private int getSkillLevel(PacketSkillTreeAction.Action action) {
        return switch (action) {
            case UPGRADE_CAST_SPEED   -> ClientManaData.getCastSpeedLevel();
            case UPGRADE_SPATIAL_EXT  -> ClientManaData.getSpatialExtLevel();
            case UPGRADE_SILENT_CAST  -> ClientManaData.getSilentCastLevel();
            case UPGRADE_FLUID_CAST   -> ClientManaData.getFluidCastLevel();
            case UPGRADE_SOBRECARGA   -> ClientManaData.getSobrecarregarLevel();
            case UPGRADE_CRITICO_ARCANO -> ClientManaData.getCriticoArcanoLevel();
            case UPGRADE_IMPACTO_OPRESSIVO -> ClientManaData.getImpactoOpressivoLevel();
            case UPGRADE_DEEP_MEDITATION -> ClientManaData.getDeepMeditationLevel();
            case UPGRADE_TOUKI_AWAKENING -> ClientManaData.getToukiAwakeningLevel();
            case UPGRADE_BLOOD_CONVERSION -> ClientManaData.getBloodConversionLevel();
            case UPGRADE_UNSHAKABLE_FOCUS -> ClientManaData.getUnshakableFocusLevel();
            case UPGRADE_EXTENDED_BOND -> ClientManaData.getExtendedBondLevel();
            case UPGRADE_ACCEL_PROCESSING -> ClientManaData.getAccelProcessingLevel();
            default                    -> 0;
        };
    }

    /**
     * String.format uses the default locale, so the decimal separator can be a comma. Example:
     * flow at level 7 gives 7 × 0.5 = "3.5" and power gives 7 × 0.1 = "0.7". Body passes both the
     * scaled value and the raw level.
     */
    private String getCategoryPassive(int lvl) {
        return switch (catId) {
            case "flow"   -> ClientText.t("grimal.category_skill.passiva_custo_mana", String.format("%.1f", lvl * 0.5f));
            case "power"  -> ClientText.t("grimal.category_skill.passiva_dano_fixo", String.format("%.1f", lvl * 0.1f));
            case "body"   -> ClientText.t("grimal.category_skill.passiva_tough_queda", String.format("%.1f", lvl * 0.1f), lvl);
            case "mystic" -> {
                // The tier rises every 10 levels and caps at 6. Example: level 25 gives 1 + 2 = 3
                // with the next tier at 30, while level 50 gives min(6, 6) = 6 and shows the max
                // text.
                int tier = Math.min(6, 1 + lvl / 10);
                String nextTier = tier < 6 ? ClientText.t("grimal.category_skill.prox_nv", tier * 10) : ClientText.t("grimal.category_skill.max_2");
                yield ClientText.t("grimal.category_skill.passiva_arcana_tier_6", tier, nextTier);
            }
            // Unknown ids get an empty passive line, which the banner still draws after its arrow.
            default -> "";
        };
    }

    /**
     * Answers false in every state of this screen.
     */
    @Override
    public boolean m_7043_() { return false; }
}
