package com.example.magicmod.item.receptacle;

import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;
import com.example.magicmod.receptacle.IManaReceptacle;
import com.example.magicmod.util.GrimalText;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Mana Receptacle — a mana storage device.
 *
 * <p>The receptacle never pulls mana on its own. The only transfer it
 * performs is driven by the wielder <em>holding right-click</em>, which
 * moves mana from the player's pool into the device until it is full or
 * the player runs out.
 *
 * <p>Supports four equipment slots via Curios: {@code belt}, {@code necklace},
 * {@code charm}, {@code curio}.
 *
 * Transfer rate scales with hold duration (up to 8 mana per tick); the
 * inventory slot shows a bar for the fill level and the tooltip a text
 * progress bar.
 */
public class ManaReceptacleItem extends Item implements IManaReceptacle, ICurioItem {

    public static final String TAG_STORED_MANA  = "StoredMana";
    public static final String TAG_MAX_CAPACITY = "MaxCapacity";

    private final int defaultCapacity;

    public ManaReceptacleItem(Properties properties, int defaultCapacity) {
        // Stack size is forced to one because stored mana and capacity live in each stack's NBT.
        // Merged stacks would share one value.
        super(properties.m_41487_(1));
        this.defaultCapacity = defaultCapacity;
    }

    // ═══════════════════════ IManaReceptacle ════════════════════════════════

    @Override
    public int getStoredMana(ItemStack stack) {
        // A stack with no tag or no key reads as empty (0).
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TAG_STORED_MANA))
            return stack.m_41783_().m_128451_(TAG_STORED_MANA);
        return 0;
    }

    @Override
    public void setStoredMana(ItemStack stack, int mana) {
        int cap = getMaxCapacity(stack);
        // The value is clamped to [0, capacity]. With capacity 1000, setting 1200 stores 1000 and
        // setting -5 stores 0.
        stack.m_41784_().m_128405_(TAG_STORED_MANA, Math.max(0, Math.min(mana, cap)));
    }

    @Override
    public int getMaxCapacity(ItemStack stack) {
        // A per-stack NBT capacity overrides the constructor default. Lowering it does not trim
        // mana already stored until the next set.
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TAG_MAX_CAPACITY))
            return stack.m_41783_().m_128451_(TAG_MAX_CAPACITY);
        return defaultCapacity;
    }

    public void setMaxCapacity(ItemStack stack, int cap) {
        // The floor of 1 keeps a stored capacity positive, never zero or negative.
        stack.m_41784_().m_128405_(TAG_MAX_CAPACITY, Math.max(1, cap));
    }

    @Override
    public int receiveMana(ItemStack stack, int amount, boolean simulate) {
        if (amount <= 0) return 0;
        int cur    = getStoredMana(stack);
        int cap    = getMaxCapacity(stack);
        // Returns the amount accepted. Example: cap 1000, cur 950, amount 100 accepts 50. The
        // max(0, …) handles stored mana above a lowered capacity.
        int actual = Math.min(amount, Math.max(0, cap - cur));
        // Simulate only reports the amount and writes nothing to NBT.
        if (!simulate && actual > 0) setStoredMana(stack, cur + actual);
        return actual;
    }

    @Override
    public int extractMana(ItemStack stack, int amount, boolean simulate) {
        if (amount <= 0) return 0;
        int cur    = getStoredMana(stack);
        // Example: cur 30, amount 50 extracts 30 and leaves 0.
        int actual = Math.min(amount, cur);
        if (!simulate && actual > 0) setStoredMana(stack, cur - actual);
        return actual;
    }

    // ═══════════════════════ Durability bar (inventory slot) ════════════════

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar is hidden on an empty receptacle.
        return getStoredMana(stack) > 0;
    }

    /** 0 = empty … 13 = full width of the slot bar. */
    @Override
    public int m_142158_(ItemStack stack) {
        // Example: ratio 0.5 gives 6.5, which rounds to 7.
        return Math.round(13f * getFillRatio(stack));
    }

    /** Light blue colour matching the mana theme. */
    @Override
    public int m_142159_(ItemStack stack) {
        return 0x00D4FF;
    }

    // ═══════════════════════ Right-click → hold to channel ══════════════════

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;  // bow pull animation while channelling
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000; // up to 1 hour of channel time
    }

    /**
     * Right-click: if not full → start channel (fill the receptacle with player
     * mana). If already full → reject the click and show a status message.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A full receptacle never starts the use action. The status message goes out on the client
        // only, so it appears once.
        if (isFull(stack)) {
            if (level.m_5776_()) {
                player.m_5661_(
                        GrimalText.tr("grimal.mana_receptacle.receptaculo_ja_esta_em_capacidade"),
                        true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        // Starting use makes the per-tick channel method run while the button is held.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Called every tick while the player holds right-click. Mana is drained
     * from the player's pool and pushed into the receptacle, 1 mana every
     * 2 ticks at first and up to 8 mana per tick after a long hold. When
     * the receptacle is full or the player runs out of mana, the player
     * automatically releases (calls {@link Player#m_5810_()}).
     */
    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (!(livingEntity instanceof Player player)) return;

        // Example: remaining 71900 gives elapsed 100, which falls in the 2-per-tick band.
        int elapsed = m_8105_(stack) - remainingUseDuration;

        // Channel rate ramps up: starts slow (1 per 2 ticks) and grows faster.
        int perIntervalMana;
        // Bands are up to 40 ticks: 1 on even ticks; 41–100: 2; 101–180: 4; after 180: 8. Odd
        // warmup ticks return before any check.
        if (elapsed > 180)      perIntervalMana = 8;
        else if (elapsed > 100) perIntervalMana = 4;
        else if (elapsed > 40)  perIntervalMana = 2;
        else if ((elapsed % 2) == 0) perIntervalMana = 1; // warmup pacing
        else return;

        int current = getStoredMana(stack);
        int cap     = getMaxCapacity(stack);
        int room    = cap - current;
        // The release runs on both sides so the client stops the pull animation. Sound and message
        // are server-only to avoid duplicates.
        if (room <= 0) {
            // Fully charged — stop channel, play completion sound.
            player.m_5810_();
            if (!level.m_5776_()) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7f, 1.6f);
                player.m_5661_(GrimalText.tr("grimal.mana_receptacle.receptaculo_completamente_carregado"), true);
            }
            return;
        }

        // Drain mana from player's mana pool. If player runs out, release.
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            sp.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                int playerMana = mana.getMana();
                if (playerMana <= 0) {
                    sp.m_5810_();
                    sp.m_5661_(GrimalText.tr("grimal.mana_receptacle.sua_mana_pessoal_esta_esgotada"), true);
                    return;
                }
                // Example: rate 8, room 5, player mana 3 transfers 3.
                int transfer = Math.min(perIntervalMana, Math.min(room, playerMana));
                if (transfer <= 0) return;

                // Transfer never exceeds room, so receiveMana accepts all of it and no drained
                // mana is lost.
                mana.setMana(playerMana - transfer);
                receiveMana(stack, transfer, false);

                // Tell the client about the player mana drop so the HUD bar updates.
                Messages.sendToPlayer(new PacketSyncManaToClient(mana), sp);
                // Broadcasting container changes pushes the updated stack NBT, so the fill bar
                // moves while channelling.
                sp.f_36096_.m_38946_(); // resync slots to reflect NBT change

                // Sound: pitch rises the longer the channel is held.
                float pitch = 0.7f + Math.min(0.9f, (elapsed / 200f) * 0.9f);
                if (elapsed % 4 == 0) {
                    sp.m_9236_().m_6263_(null,
                            sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                            SoundEvents.f_11871_, SoundSource.PLAYERS,
                            0.3f, pitch);
                }

                // Particles around the player while channelling.
                if (sp.m_9236_() instanceof ServerLevel sl && elapsed % 2 == 0) {
                    sl.m_8767_(ParticleTypes.f_123809_,
                            sp.m_20185_(), sp.m_20186_() + 1.0, sp.m_20189_(),
                            4, 0.25, 0.25, 0.25, 0.10);
                }
            });
        }
    }

    // ═══════════════════════ Curio ══════════════════════════════════════════

    /** Equippable in the belt, necklace, charm and curio slots. */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        String id = slotContext.identifier().toLowerCase();
        return id.equals("belt") || id.equals("necklace") || id.equals("charm") || id.equals("curio");
    }

    /**
     * Default drop rule: when the wearer dies the equipped receptacle follows
     * the normal drop behaviour, keeping its stored mana in NBT.
     */
    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext,
                                       DamageSource source,
                                       int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // DEFAULT leaves drops to the normal rules, and the stack's mana goes with it in NBT.
        return ICurio.DropRule.DEFAULT;
    }

    // ═══════════════════════ Tooltip ════════════════════════════════════════

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag isAdvanced) {
        int stored = getStoredMana(stack);
        int max    = getMaxCapacity(stack);
        // Truncated, not rounded: 999 of 1000 shows 99%. The max > 0 guard avoids dividing by
        // zero.
        int pct    = max > 0 ? (int) ((float) stored / max * 100f) : 0;

        // Stored / max with coloured numbers
        tooltip.add(GrimalText.tr("grimal.mana_receptacle.mana_armazenada",
            GrimalText.arg("§b", String.format("%,d", stored)),
            GrimalText.arg("§9", String.format("%,d", max)),
            GrimalText.arg("§8", pct)));

        // Progress bar
        tooltip.add(Component.m_237113_(buildProgressBar(pct)));

        tooltip.add(GrimalText.tr("grimal.mana_receptacle.segure_botao_direito_para_canalizar")
                .m_130940_(ChatFormatting.GRAY));
    }

    /** Text progress bar — 10 segments. */
    protected String buildProgressBar(int pct) {
        int total  = 10;
        // Clamped to 0–10 segments for out-of-range input. Example: 45% gives 4.5, which rounds to
        // 5 filled.
        int filled = Math.min(total, Math.max(0, (int) Math.round(pct / 100.0 * total)));
        StringBuilder sb = new StringBuilder("§8[");
        sb.append("§b");
        for (int i = 0; i < filled; i++) sb.append("█");
        sb.append("§7");
        for (int i = filled; i < total; i++) sb.append("░");
        sb.append("§8]");
        return sb.toString();
    }
}
