/*
 * Defines the 10,000-capacity receptacle, adding slot rules, a particle aura that depends on the
 * fill ratio, and extra tooltip lines to ManaReceptacleItem. The inventory tick and the curio tick
 * run the same sequence: skip when level.m_5776_() is true or no mana is stored, derive a spawn
 * interval from the fill ratio, and send one particle when the entity's f_19797_ counter is a
 * multiple of that interval.
 */
package com.example.magicmod.item.receptacle;

import com.example.magicmod.util.GrimalText;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;

/**
 * A Collapsed Star — the largest mana receptacle (10,000 mana, epic, fire resistant).
 *
 * While it holds any mana it emits a dark particle aura whose frequency
 * scales with the fill ratio, both in the inventory and as a curio.
 */
public class CollapsedStarItem extends ManaReceptacleItem {

    /**
     * The parent uses this as the capacity of any stack that has no MaxCapacity tag.
     */
    public static final int DEFAULT_CAPACITY = 10_000;

    public CollapsedStarItem(Item.Properties properties) {
        // The rarity is set on the caller's properties before the parent constructor applies its
        // own property change and stores the default capacity.
        super(properties.m_41497_(Rarity.EPIC).m_41486_(), DEFAULT_CAPACITY);
    }

    // ─────────────────── Equip slots ─────────────────────

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Lower-casing makes the slot match case-insensitive; compared with the parent, belt and
        // necklace are dropped and ocular is added.
        String id = slotContext.identifier().toLowerCase();
        return id.equals("charm") || id.equals("ocular") || id.equals("curio");
    }

    // ─────────────────── Accessors ───────────────────────

    public static float getPulseSpeed(ItemStack stack) {
        // Any other item yields 0, so callers may pass arbitrary stacks.
        if (stack.m_41720_() instanceof CollapsedStarItem s) return s.getFillRatio(stack);
        return 0f;
    }

    // ─────────────────── Inventory tick (no hand tick) ───

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        if (level.m_5776_()) return;
        // The aura only runs while mana is stored.
        if (getStoredMana(stack) <= 0) return;
        float fill = getFillRatio(stack);
        // Worked example: a ratio of 0.5 gives 30 - 12.5 = 17.5, truncated to 17 ticks, and 1.0
        // gives 5; the max keeps the interval at 5 or more.
        int interval = Math.max(5, (int) (30 - fill * 25)); // 30 ticks empty → 5 ticks full
        if (entity.f_19797_ % interval == 0 && level instanceof ServerLevel sl) {
            // Sends one particle 1.0 above the entity's position, spread 0.2 on each axis, with
            // speed 0.01.
            sl.m_8767_(ParticleTypes.f_123789_,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    1, 0.2, 0.2, 0.2, 0.01);
        }
    }

    // ─────────────────── Curio version ───────────────────

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        var entity = slotContext.entity();
        // The level comes from the wearer, because none is passed in.
        if (entity.m_9236_().m_5776_()) return;
        if (getStoredMana(stack) <= 0) return;
        float fill = getFillRatio(stack);
        int interval = Math.max(5, (int) (30 - fill * 25));
        if (entity.f_19797_ % interval == 0 && entity.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123789_,
                    entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                    1, 0.2, 0.2, 0.2, 0.01);
        }
    }

    // ─────────────────── Tooltip ─────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag isAdvanced) {
        tooltip.add(GrimalText.tr("grimal.collapsed_star.estrela_colapsada").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(GrimalText.tr("grimal.collapsed_star.uma_singularidade_selada_que_devora").m_130940_(ChatFormatting.ITALIC));
        // The parent's stored/max, progress bar and hint lines land between the two header lines
        // and the two closing lines.
        super.m_7373_(stack, level, tooltip, isAdvanced);
        tooltip.add(GrimalText.tr("grimal.collapsed_star.horizonte_de_eventos_pulsa_e"));
        tooltip.add(GrimalText.tr("grimal.collapsed_star.a_medida_que_a_densidade"));
    }


}
