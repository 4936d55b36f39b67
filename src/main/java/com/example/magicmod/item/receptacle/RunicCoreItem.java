/*
 * Defines the 5,000-capacity receptacle and maps its fill ratio onto a rune stage from 0 to 3,
 * which only the tooltip reads here. The tooltip wraps the parent's stored/max, bar and hint lines
 * with a header, a description and one line for the current stage.
 */
package com.example.magicmod.item.receptacle;

import com.example.magicmod.util.GrimalText;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Runic Core — a rare mana receptacle (5,000 mana).
 *
 * <p>Its rune stage is driven by the fill ratio and shown in the tooltip.
 */
public class RunicCoreItem extends ManaReceptacleItem {

    /**
     * Capacity for stacks that have no MaxCapacity tag.
     */
    public static final int DEFAULT_CAPACITY = 5_000;

    public RunicCoreItem(Item.Properties properties) {
        // RARE rarity is set before the parent applies its own property change.
        super(properties.m_41497_(Rarity.RARE), DEFAULT_CAPACITY);
    }

    // ─────────────────── Equip slots ─────────────────────

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // The check is case-insensitive and accepts the same four slots as the parent.
        String id = slotContext.identifier().toLowerCase();
        return id.equals("necklace") || id.equals("belt") ||
               id.equals("charm")    || id.equals("curio");
    }

    // ─────────────────── Rune stage ──────────────────────

    /** 0 = empty, 1 = runes dim, 2 = runes active, 3 = FULL (transcendent). */
    public static int getRuneStage(ItemStack stack) {
        // Stacks of any other item report stage 0.
        if (!(stack.m_41720_() instanceof RunicCoreItem core)) return 0;
        float ratio = core.getFillRatio(stack);
        // Checked from the highest stage down: a ratio of 1.0 gives 3, 0.75 gives 2, 0.3 gives 1,
        // and exactly 0 gives 0.
        if (ratio >= 1.0f) return 3;
        if (ratio >= 0.5f) return 2;
        if (ratio > 0.0f)  return 1;
        return 0;
    }

    // ─────────────────── Tooltip ─────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag isAdvanced) {
        tooltip.add(GrimalText.tr("grimal.runic_core.coracao_runico").m_130940_(ChatFormatting.BLUE));
        tooltip.add(GrimalText.tr("grimal.runic_core.reator_mecano_arcano_pulsante_de").m_130940_(ChatFormatting.ITALIC));
        super.m_7373_(stack, level, tooltip, isAdvanced); // shows stored/max + progress bar
        tooltip.add(GrimalText.tr("grimal.runic_core.simbiose_arcana_quando_sua_mana"));
        tooltip.add(GrimalText.tr("grimal.runic_core.o_excedente_de_regeneracao_enche"));
        // Stage 0 matches no branch, so an empty core adds no rune line.
        int stage = getRuneStage(stack);
        if (stage == 3) {
            tooltip.add(GrimalText.tr("grimal.runic_core.runas_transcendentes_matriz_em_ressonancia")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else if (stage == 2) {
            tooltip.add(GrimalText.tr("grimal.runic_core.runas_ativas_circuito_de_mana").m_130940_(ChatFormatting.DARK_AQUA));
        } else if (stage == 1) {
            tooltip.add(GrimalText.tr("grimal.runic_core.runas_despertando_fraco_brilho_azul")
                    .m_130940_(ChatFormatting.BLUE));
        }
    }


}
