/*
 * Defines the 1,000-capacity receptacle, adding slot rules, an aura shown only when full, and a
 * conditional tooltip line to ManaReceptacleItem. The inventory tick and the curio tick both
 * return early when level.m_5776_() is true, when the stack is not full, or off the 20-tick beat;
 * otherwise both call spawnFullAura.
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
 * Ether Phylactery — a small mana accumulator (1,000 mana).
 *
 * <ul>
 *   <li>The player banks mana by holding right-click (inherited from
 *       {@link ManaReceptacleItem}).</li>
 *   <li>Stored mana does not passively bleed away.</li>
 * </ul>
 *
 * Equipped in the belt, charm or curio slot; emits a quiet aura when full.
 */
public class EtherPhylacteryItem extends ManaReceptacleItem {

    /**
     * Capacity for stacks that have no MaxCapacity tag.
     */
    public static final int DEFAULT_CAPACITY = 1000;

    public EtherPhylacteryItem(Item.Properties properties) {
        super(properties.m_41497_(Rarity.UNCOMMON), DEFAULT_CAPACITY);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // The slot check is case-insensitive; unlike the parent, necklace is not accepted.
        String id = slotContext.identifier().toLowerCase();
        return id.equals("belt") || id.equals("charm") || id.equals("curio");
    }

    // ─────────────── Hand/inventory tick ────────────────

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
        if (level.m_5776_()) return;
        // A partly filled stack shows no aura at all.
        if (!isFull(stack)) return;

        // Fires only when the entity's f_19797_ counter is a multiple of 20.
        if (entity.f_19797_ % 20 != 0) return;
        spawnFullAura(level, entity);
    }

    // ─────────────── Curio accessory tick ───────────────

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        var entity = slotContext.entity();
        if (entity.m_9236_().m_5776_()) return;
        if (!isFull(stack)) return;

        if (entity.f_19797_ % 20 != 0) return;
        spawnFullAura(entity.m_9236_(), entity);
    }

    private void spawnFullAura(Level level, Entity entity) {
        // Particles are sent through ServerLevel, so any other level type skips the aura.
        if (!(level instanceof ServerLevel sl)) return;
        // Two particles 0.8 above the entity with a wider spread, then one at 0.4 with a tighter
        // spread.
        sl.m_8767_(ParticleTypes.f_175827_,
                entity.m_20185_(), entity.m_20186_() + 0.8, entity.m_20189_(),
                2, 0.35, 0.4, 0.35, 0.02);

        sl.m_8767_(ParticleTypes.f_123745_,
                entity.m_20185_(), entity.m_20186_() + 0.4, entity.m_20189_(),
                1, 0.25, 0.3, 0.25, 0.01);
    }

    // ─────────────── Tooltip ────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag isAdvanced) {
        tooltip.add(GrimalText.tr("grimal.ether_phylactery.filacterio_de_eter").m_130940_(ChatFormatting.GOLD));
        tooltip.add(GrimalText.tr("grimal.ether_phylactery.um_frasco_gotico_que_condensa").m_130940_(ChatFormatting.ITALIC));
        super.m_7373_(stack, level, tooltip, isAdvanced);
        // The resonance line comes after the parent's lines and appears only for a full stack.
        if (isFull(stack)) {
            tooltip.add(GrimalText.tr("grimal.ether_phylactery.ressonancia_plena_emite_emanacoes_de").m_130940_(ChatFormatting.AQUA));
        }
    }
}
