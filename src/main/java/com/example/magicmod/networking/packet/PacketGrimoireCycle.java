/*
 * Client request to step the active slot of a bound grimoire, held in the chosen hand, by a signed
 * amount. The server wraps the slot, stores it on the stack, shows the slot number and the scroll
 * in it on the action bar, and plays a sound whose pitch rises with the slot. Nothing happens if
 * that hand holds no grimoire.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.item.BoundGrimoireItem;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PacketGrimoireCycle {
    private final int direction;
    private final boolean isMainHand;

    public PacketGrimoireCycle(int direction, boolean isMainHand) {
        this.direction = direction;
        this.isMainHand = isMainHand;
    }

    public PacketGrimoireCycle(FriendlyByteBuf buf) {
        this.direction = buf.readInt();
        this.isMainHand = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.direction);
        buf.writeBoolean(this.isMainHand);
    }

    /**
     * Unlike the sibling packets this handler returns nothing; the packet is still marked handled
     * after the work is queued.
     */
    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            InteractionHand hand = this.isMainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            ItemStack stack = player.m_21120_(hand);

            if (stack.m_41720_() instanceof BoundGrimoireItem) {
                int currentSlot = BoundGrimoireItem.getActiveSlot(stack);
                // Java's remainder keeps the sign of the left side, so stepping back from slot 0
                // with direction -1 gives -1, and adding MAX_SLOTS turns it into the last slot;
                // any direction, even one larger than MAX_SLOTS, lands in 0 to MAX_SLOTS - 1.
                int newSlot = (currentSlot + this.direction) % BoundGrimoireItem.MAX_SLOTS;
                if(newSlot < 0) newSlot += BoundGrimoireItem.MAX_SLOTS;

                BoundGrimoireItem.setActiveSlot(stack, newSlot);

                ItemStack activeScroll = BoundGrimoireItem.getScrollInSlot(stack, newSlot);
                // An empty slot shows the translated empty text; otherwise the scroll's own name
                // is shown after a star prefix.
                Component spellName = activeScroll.m_41619_() ?
                        GrimalText.tr("grimal.grimoire_cycle.empty") :
                        Component.m_237113_("§b✦ ").m_7220_(activeScroll.m_41786_());

                // Mensagem na barra de ação
                player.m_5661_(GrimalText.tr("grimal.grimoire_cycle.grimorio_slot_5", GrimalText.arg("§f", newSlot + 1), spellName), true);
                // Slots are shown 1-based in the message, while pitch is 1.1 plus 0.05 per
                // zero-based slot, e.g. slot index 4 plays at 1.3.
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 0.9f, 1.1f + (newSlot * 0.05f));
            }
        });
        context.setPacketHandled(true);
    }
}
