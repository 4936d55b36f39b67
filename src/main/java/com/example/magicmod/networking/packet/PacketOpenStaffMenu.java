/*
 * Client request, with no payload, to open the condensation staff menu for whichever hand holds a
 * staff, checking the main hand first. The server builds the menu around that stack and sends the
 * stack to the client with the open request, so both sides build the menu from the same item.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.inventory.StaffMenu;
import com.example.magicmod.item.CondensationStaffItem;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class PacketOpenStaffMenu {
    public PacketOpenStaffMenu() {
    }

    public PacketOpenStaffMenu(FriendlyByteBuf buf) {
    }

    public void toBytes(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                // Procura o cajado na mão principal e depois na secundária
                ItemStack mainHand = player.m_21205_();
                ItemStack offHand = player.m_21206_();
                // Starts as the shared default stack; if neither hand holds a staff it stays that
                // way and no menu opens.
                ItemStack staffStack = ItemStack.f_41583_;

                if (mainHand.m_41720_() instanceof CondensationStaffItem) {
                    staffStack = mainHand;
                } else if (offHand.m_41720_() instanceof CondensationStaffItem) {
                    staffStack = offHand;
                }

                // The lambdas below need an effectively final reference.
                final ItemStack finalStaffStack = staffStack;

                if (!finalStaffStack.m_41619_()) {
                    // The menu receives the hand's own stack object, and the extra-data writer
                    // puts that stack into the open-screen buffer for the client-side menu
                    // constructor.
                    NetworkHooks.openScreen(player, new SimpleMenuProvider((id, playerInv, p) ->
                            new StaffMenu(id, playerInv, finalStaffStack),
                            GrimalText.tr("grimal.open_staff_menu.cajado_de_condensacao")),
                            buf -> buf.m_130055_(finalStaffStack));
                }
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
