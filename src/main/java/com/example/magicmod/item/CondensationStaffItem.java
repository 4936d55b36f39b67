/*
 * Lets a staff hold a scroll in its own NBT and cast that scroll's large spell by holding use. A
 * sneaking right-click in the air sends a packet from the client asking to open the staff menu. A
 * sneaking use on a block cycles the stored mode index instead. A plain right-click on the server
 * checks that the stored scroll is a large spell, clamps the mode index, runs the tier check, and
 * starts item use when the scroll implements IStaffSpell. From then on, the duration, tick,
 * release and finish hooks rebuild the scroll from NBT and forward each event, with the current
 * mode index, to that spell.
 */
package com.example.magicmod.item;

import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketOpenStaffMenu;
import com.example.magicmod.util.ArcaneTierHelper;
import com.example.magicmod.util.GrimalText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class CondensationStaffItem extends Item { // Cajado para magias de grande porte
    /**
     * NBT int on the staff stack that holds the selected mode. It reads as 0 when absent and is
     * used as an index into the scroll's mode list.
     */
    public static final String TAG_MODE_INDEX = "CurrentModeIndex";
    /**
     * NBT compound on the staff stack that holds the serialized scroll, which getScroll rebuilds
     * on demand.
     */
    public static final String TAG_SCROLL = "ScrollItem";

    public CondensationStaffItem(Properties properties) {
        super(properties.m_41487_(1));
    }
    // Retorna se o pergaminho contém uma magia de grande porte
    public static boolean isLargeSpell(ItemStack scroll) {
        if (scroll == null || scroll.m_41619_()) return false; // Protege contra itens vazios

        // A scroll counts as large either by its item class or by an IsLargeSpell NBT flag, so
        // other scroll items can opt in through NBT alone.
        if (scroll.m_41720_() instanceof ExplosiveCondensationScrollItem) {
            return true;
        }

        if (scroll.m_41782_() && scroll.m_41783_().m_128471_("IsLargeSpell")) {
            return true;
        }

        return false;
    }

    // Procura os modos disponíveis pra magia
    private List<String> getModesFromScroll(ItemStack scroll) {
        // Spell items supply their own mode list, which takes precedence over any StaffModes NBT
        // on the scroll.
        if (scroll.m_41720_() instanceof IStaffSpell spell) {
            return spell.getStaffSpellModes();
        }

        List<String> modes = new ArrayList<>();
        // NBT tag id 9 is a list and 8 is a string, so the list is read only when it exists and is
        // asked for as strings.
        if (scroll.m_41782_() && scroll.m_41783_().m_128425_("StaffModes", 9)) {
            ListTag list = scroll.m_41783_().m_128437_("StaffModes", 8);
            for (int i = 0; i < list.size(); i++) {
                modes.add(list.m_128778_(i));
            }
        }
        // Scrolls that are not spell items always get at least one mode here, so the modulo in
        // cycleMode never divides by zero for them.
        if (modes.isEmpty()) modes.add("grimal.staff_mode.default");
        return modes;
    }

    private int getModeIndex(ItemStack stack) { // Índice do modo atual
        return stack.m_41782_() ? stack.m_41783_().m_128451_(TAG_MODE_INDEX) : 0;
    }

    private void cycleMode(ItemStack stack, Player player, ItemStack scroll) {
        List<String> modes = getModesFromScroll(scroll);
        int modeIndex = getModeIndex(stack);
        // Wraps around: with three modes, index 2 becomes (2 + 1) % 3 = 0.
        modeIndex = (modeIndex + 1) % modes.size();

        stack.m_41784_().m_128405_(TAG_MODE_INDEX, modeIndex);
        String modeName = modes.get(modeIndex);

        player.m_5661_(GrimalText.tr("grimal.condensation_staff.modo_selecionado", GrimalText.arg("§e", Component.m_237115_(modeName))), true);
        // Pitch rises with the new index, so index 1 plays at 1.1 and index 2 at 1.2, which makes
        // each mode audibly distinct.
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12088_, SoundSource.PLAYERS, 1.0F, 1.0F + (modeIndex * 0.1F));
    }

    private ItemStack getScroll(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TAG_SCROLL)) {
            // Builds a new stack from the stored compound on each call, so every hook works on a
            // fresh copy read from NBT.
            return ItemStack.m_41712_(stack.m_41783_().m_128469_(TAG_SCROLL));
        }
        // Returns an empty stack rather than null when nothing is stored, so callers can test
        // emptiness or instanceof without null checks.
        return ItemStack.f_41583_;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Sneaking in the air only opens the menu: the client sends the request, and the server
        // just returns the sided result without casting.
        if (player.m_6144_()) {
            if (level.m_5776_()) {
                Messages.sendToServer(new PacketOpenStaffMenu());
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        if (!level.m_5776_()) {
            ItemStack scroll = getScroll(stack);
            // isLargeSpell also rejects empty stacks, so both failures end with the same message
            // and a failed result.
            if (scroll.m_41619_() || !isLargeSpell(scroll)) {
                player.m_5661_(GrimalText.tr("grimal.condensation_staff.o_cajado_requer_uma_magia"), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            List<String> modes = getModesFromScroll(scroll);
            int modeIndex = getModeIndex(stack);
            if (modeIndex >= modes.size()) { // Resetar se os modos mudarem
                modeIndex = 0;
                stack.m_41784_().m_128405_(TAG_MODE_INDEX, 0);
            }

            String currentMode = modes.get(modeIndex);

            // The tier check runs before use begins; when it returns false, the cast fails and
            // nothing is started.
            if (!ArcaneTierHelper.checkAndApplyPenalty(player, scroll)) return InteractionResultHolder.m_19100_(stack);

            if (scroll.m_41720_() instanceof IStaffSpell spell) {
                // Starting use here is what makes the duration, tick, release and finish hooks
                // below run for this stack.
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    // --- Hooks de Tempo de Uso (Delegando para a Magia) ---
    @Override
    public int m_8105_(ItemStack stack) {
        ItemStack scroll = getScroll(stack);
        if (scroll.m_41720_() instanceof IStaffSpell spell) {
            return spell.getStaffUseDuration(stack, scroll);
        }
        // Without a spell, use lasts 72000 ticks, the same long hold that the explosive scroll
        // reports.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int count) {
        ItemStack scroll = getScroll(stack);
        if (scroll.m_41720_() instanceof IStaffSpell spell) {
            // The mode index is re-read from the staff NBT on every tick and passed along with the
            // remaining tick count.
            spell.onStaffUseTick(level, livingEntity, stack, scroll, count, getModeIndex(stack));
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity livingEntity, int remainingTicks) {
        ItemStack scroll = getScroll(stack);
        if (scroll.m_41720_() instanceof IStaffSpell spell) {
            // Called when use ends before the duration runs out; the spell receives the remaining
            // ticks so it can tell how long use was held.
            spell.onStaffUseStopped(level, livingEntity, stack, scroll, remainingTicks, getModeIndex(stack));
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        ItemStack scroll = getScroll(stack);
        if (scroll.m_41720_() instanceof IStaffSpell spell) {
            // Reached only if the full duration elapses; the staff stack itself is returned
            // unchanged.
            spell.onStaffUseFinish(level, livingEntity, stack, scroll, getModeIndex(stack));
        }
        return stack;
    }

    // --- Controles Extras (Troca de Modos) ---
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Only a sneaking player using the staff on a block cycles modes; every other block use
        // falls through to the default item behaviour.
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            if (!context.m_43725_().m_5776_()) {
                ItemStack scroll = getScroll(context.m_43722_());
                if (scroll.m_41619_()) {
                    context.m_43723_().m_5661_(GrimalText.tr("grimal.condensation_staff.o_cajado_esta_sem_nenhum"), true);
                } else {
                    // Cycling does not call isLargeSpell, so any stored non-empty scroll can have
                    // its modes cycled.
                    cycleMode(context.m_43722_(), context.m_43723_(), scroll);
                }
            }
            return InteractionResult.m_19078_(context.m_43725_().m_5776_());
        }
        return super.m_6225_(context);
    }
}
