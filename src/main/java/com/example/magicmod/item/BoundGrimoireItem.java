/*
 * Keeps up to five scroll stacks inside the grimoire's own NBT, one compound per key "Slot_" plus
 * the index, with a clamped "ActiveSlot" index choosing which one is live. Sneak-use opens a
 * GrimoireMenu bound to the held stack. Every other use, block use, channel tick, release, hit and
 * finish-use is forwarded to the active scroll's item. Each read decodes a new ItemStack, so a
 * scroll change persists only where the code writes it back with setScrollInSlot, which happens on
 * release and on hit. The grimoire loses durability on successful casts.
 */
package com.example.magicmod.item;

import com.example.magicmod.inventory.GrimoireMenu;
import com.example.magicmod.util.GrimalText;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

// Grimório do Vínculo
// Guarda até 5 pergaminhos e conjura o do compartimento ativo.
//   • Agachar + Right-Click : Abrir GUI do Grimório (5 slots).
//   • Right-Click           : Conjura a magia ativa e desgasta o grimório.
public class BoundGrimoireItem extends Item {

    public static final String TAG_ACTIVE_SLOT = "ActiveSlot";
    /**
     * Slot i is stored under this prefix plus i, so slot 2 lives at key "Slot_2".
     */
    public static final String TAG_SLOT_PREFIX = "Slot_";
    /**
     * Upper bound for the clamped active index and for the tooltip loop; setScrollInSlot itself
     * does not clamp its slot.
     */
    public static final int MAX_SLOTS = 5;

    public BoundGrimoireItem(Properties props) {
        // Stacks to one and has 250 durability, which the hurtAndBreak calls below spend one point
        // at a time.
        super(props.m_41487_(1).m_41503_(250));
    }

    // ═══════════════════════════════════════════════════════
    // Slot & Inventory Helpers
    // ═══════════════════════════════════════════════════════

    public static int getActiveSlot(ItemStack grimoire) {
        // A stack with no tag, or no ActiveSlot key, reads as slot 0.
        if (!grimoire.m_41782_() || !grimoire.m_41783_().m_128441_(TAG_ACTIVE_SLOT)) return 0;
        int storedSlot = grimoire.m_41783_().m_128451_(TAG_ACTIVE_SLOT);
        // Clamps stored values into 0..4, so a stored 7 reads as 4 and a stored -3 reads as 0.
        return Math.max(0, Math.min(MAX_SLOTS - 1, storedSlot));
    }

    public static void setActiveSlot(ItemStack grimoire, int slot) {
        // Clamping before the write keeps an out-of-range index from ever being stored.
        slot = Math.max(0, Math.min(MAX_SLOTS - 1, slot));
        grimoire.m_41784_().m_128405_(TAG_ACTIVE_SLOT, slot);
    }

    /**
     * Returns a stack decoded from the slot's compound, or EMPTY when the key is missing; changes
     * to it do not reach the grimoire until setScrollInSlot writes it back.
     */
    public static ItemStack getScrollInSlot(ItemStack grimoire, int slot) {
        if (grimoire.m_41782_()) {
            String key = TAG_SLOT_PREFIX + slot;
            if (grimoire.m_41783_().m_128441_(key)) return ItemStack.m_41712_(grimoire.m_41783_().m_128469_(key));
        }
        return ItemStack.f_41583_;
    }

    public static void setScrollInSlot(ItemStack grimoire, int slot, ItemStack scroll) {
        CompoundTag tag = grimoire.m_41784_();
        String key = TAG_SLOT_PREFIX + slot;
        // An empty scroll removes the key rather than storing an empty compound, so the slot reads
        // back as EMPTY.
        if (scroll.m_41619_()) tag.m_128473_(key);
        else {
            CompoundTag itemTag = new CompoundTag();
            scroll.m_41739_(itemTag);
            tag.m_128365_(key, itemTag);
        }
    }

    public static ItemStack getActiveScroll(ItemStack grimoire) {
        return getScrollInSlot(grimoire, getActiveSlot(grimoire));
    }

    // ═══════════════════════════════════════════════════════
    // Right-Click — Abrir GUI (agachado) OU conjurar a magia ativa
    // ═══════════════════════════════════════════════════════

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack grimoire = player.m_21120_(hand);

        // Agachar + Right-Click → Abrir a GUI do Grimório
        if (player.m_6144_()) {
            // The screen is opened only on the server; the extra-data writer sends the grimoire
            // stack so the client side can build its menu from the same item.
            if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("gui.grimal.grimoire.title");
                    }

                    @Override
                    public @Nullable AbstractContainerMenu m_7208_(int id, Inventory inv, Player pl) {
                        return new GrimoireMenu(id, inv, grimoire);
                    }
                }, buffer -> buffer.m_130055_(grimoire));
            }
            return InteractionResultHolder.m_19092_(grimoire, level.m_5776_());
        }

        // Right-Click sem agachar → conjurar a magia do compartimento ativo
        ItemStack activeScroll = getActiveScroll(grimoire);
        // An empty active slot fails the use; the message shows the slot 1-based, so index 0 is
        // reported as slot 1.
        if (activeScroll.m_41619_()) {
            if (!level.m_5776_()) {
                player.m_5661_(GrimalText.tr("grimal.bound_grimoire.o_compartimento_selecionado_slot_esta", GrimalText.arg("§c", getActiveSlot(grimoire) + 1)), true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11797_, SoundSource.PLAYERS, 0.8f, 1.2f);
            }
            return InteractionResultHolder.m_19100_(grimoire);
        }

        // Delega o uso ao pergaminho ativo
        InteractionResultHolder<ItemStack> result = activeScroll.m_41720_().m_7203_(level, player, hand);
        
        // The scroll's item gets the same hand, so a use that reads the held stack sees the
        // grimoire, not the decoded scroll.
        if (result.m_19089_().m_19077_()) {
            // Magia canalizada: o grimório passa a ser o item em uso
            if (activeScroll.m_41720_().m_8105_(activeScroll) > 0) {
                 player.m_6672_(hand);
                 return InteractionResultHolder.m_19096_(grimoire);
            } else {
                 // Magia instantânea: desgasta o grimório
                 if (!level.m_5776_()) {
                      // Only the server applies wear; the break callback fires the break event for
                      // the hand that held the grimoire.
                      grimoire.m_41622_(1, player, p -> p.m_21190_(hand));
                 }
                 return InteractionResultHolder.m_19092_(grimoire, level.m_5776_());
            }
        }
        return InteractionResultHolder.m_19098_(grimoire);
    }

    // ═══════════════════════════════════════════════════════
    // Right-Click NO BLOCO (sem agachar)
    // ═══════════════════════════════════════════════════════

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // Sneaking returns PASS so the block click falls through to the item use above, which
        // opens the GUI.
        if (player != null && player.m_6144_()) {
            return InteractionResult.PASS;
        }

        ItemStack grimoire = context.m_43722_();
        ItemStack activeScroll = getActiveScroll(grimoire);
        if (activeScroll.m_41619_()) return InteractionResult.PASS;

        // Delega o uso no bloco ao pergaminho ativo
        InteractionResult result = activeScroll.m_41720_().m_6225_(context);

        // Wear is applied only when the scroll's block use consumed the action, and only on the
        // server with a known player.
        if (result.m_19077_()) {
            if (player != null && !context.m_43725_().m_5776_()) {
                grimoire.m_41622_(1, player, p -> p.m_21190_(context.m_43724_()));
            }
            return result;
        }
        // Any non-consuming result falls back to the base item behaviour.
        return super.m_6225_(context);
    }

    // ═══════════════════════════════════════════════════════
    // Canalização (delegada ao pergaminho ativo)
    // ═══════════════════════════════════════════════════════

    @Override
    public int m_8105_(ItemStack stack) {
        // An empty active slot gives zero, which keeps use from starting a channel; otherwise the
        // grimoire reports the scroll's own duration.
        ItemStack active = getActiveScroll(stack);
        if (active.m_41619_()) return 0;
        return active.m_41720_().m_8105_(active);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        ItemStack active = getActiveScroll(stack);
        if (active.m_41619_()) return UseAnim.NONE;
        return active.m_41720_().m_6164_(active);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
        // Ticks go to a freshly decoded copy that is not written back, so any change the scroll
        // makes to its stack during ticks is dropped.
        ItemStack active = getActiveScroll(stack);
        if (!active.m_41619_()) {
            active.m_41720_().m_5929_(level, entity, active, remainingTicks);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
        ItemStack active = getActiveScroll(stack);
        if (!active.m_41619_()) {
            // Consumption is detected on the copy. The copy is written back with its count
            // restored, so the stored scroll keeps its count and what the spell wrote in it.
            int countBefore = active.m_41613_();
            active.m_41720_().m_5551_(active, level, entity, remainingTicks);
            
            // Desgasta o grimório se o pergaminho foi consumido ou o jogador está no modo criativo
            if (!level.m_5776_() && entity instanceof Player player) {
                // Wear is applied when the release shrank the copy's count or when the player is
                // in creative mode (the abilities flag); a cancelled early release that leaves the
                // count alone costs nothing outside creative.
                if (active.m_41613_() < countBefore || player.m_150110_().f_35937_) {
                    // The hand is picked by comparing identity with the main-hand stack; anything
                    // else is treated as the off hand.
                    InteractionHand hand = (player.m_21205_() == stack) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                    stack.m_41622_(1, player, p -> p.m_21190_(hand));
                }
            }
            // With the count restored first, a scroll that consumed itself on release stays in the
            // slot.
            active.m_41764_(countBefore);
            setScrollInSlot(stack, getActiveSlot(stack), active);
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        int slot = getActiveSlot(stack);
        ItemStack scroll = getScrollInSlot(stack, slot);
        if (!scroll.m_41619_()) {
            // Unlike the use paths, a hit writes the scroll back, so changes the scroll's item
            // makes to its stack here persist.
            boolean res = scroll.m_41720_().m_7579_(scroll, target, attacker);
            setScrollInSlot(stack, slot, scroll); // Grava o pergaminho de volta no slot antes de retornar
            return res;
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack active = getActiveScroll(stack);
        if (!active.m_41619_()) {
            // The stack returned by the scroll's finish-use is ignored, and this method always
            // returns the grimoire stack so it stays in the hand.
            active.m_41720_().m_5922_(active, level, entity);
            
            // Any finished use of a non-empty slot costs one durability on the server, with no
            // check that the scroll consumed anything.
            if (!level.m_5776_() && entity instanceof Player player) {
                InteractionHand hand = (player.m_21205_() == stack) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                stack.m_41622_(1, player, p -> p.m_21190_(hand));
            }
        }
        return stack;
    }

    // ═══════════════════════════════════════════════════════
    // Tooltip
    // ═══════════════════════════════════════════════════════

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(GrimalText.tr("grimal.bound_grimoire.grimorio_do_vinculo_livro_mistico"));
        tooltip.add(GrimalText.tr("grimal.bound_grimoire.armazenamento_5_compartimentos_encantados"));
        tooltip.add(Component.m_237113_("§8--------------------------------"));

        int active = getActiveSlot(stack);
        for (int i = 0; i < MAX_SLOTS; i++) {
            ItemStack scroll = getScrollInSlot(stack, i);
            boolean isAct = (i == active);
            
            // Slot labels are 1-based, and the active slot uses a separate translation key.
            MutableComponent sLabel = isAct ? GrimalText.tr("grimal.bound_grimoire.slot_active", i + 1) : GrimalText.tr("grimal.bound_grimoire.slot", i + 1);
            if (scroll.m_41619_()) {
                tooltip.add(GrimalText.tr("grimal.bound_grimoire.vazio", sLabel));
            } else {
                // The active scroll's name gets a highlighted prefix; the others are greyed.
                String namePrefix = isAct ? "§b✦ " : "§7";
                tooltip.add(sLabel.m_6881_().m_7220_(Component.m_237113_(namePrefix + scroll.m_41786_().getString())));
            }
        }

        tooltip.add(Component.m_237113_("§8--------------------------------"));
        tooltip.add(GrimalText.tr("grimal.bound_grimoire.troca_rapida_agachar_scroll_do"));
        tooltip.add(GrimalText.tr("grimal.bound_grimoire.abrir_grimorio_agachar_botao_direito"));
        tooltip.add(GrimalText.tr("grimal.bound_grimoire.conjurar_magia_botao_direito"));

        // The base tooltip lines are appended after the grimoire's own lines.
        super.m_7373_(stack, level, tooltip, flag);
    }
}
