/*
 * Handles a client's request to switch its crimson eyes on or off, on the server. It finds the
 * first equipped eye and inverts that eye's state. It then applies the new state to every equipped
 * eye and sends the player a message naming that state.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Payload-free client request to switch the equipped crimson eyes on or off. An active eye drains
 * mana every second (CrimsonInsightEyeItem.curioTick).
 */
public class PacketToggleEye {

    public PacketToggleEye() {}
    public PacketToggleEye(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // With no sending server player the task simply ends, so nothing changes.
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // Only equipped eyes are switched, so with none there is nothing to toggle.
            ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(player);
            if (eye.m_41619_()) {
                player.m_5661_(GrimalText.tr("grimal.toggle_eye.nenhum_olho_equipado"), true);
                return;
            }

            // The first equipped eye decides, and every equipped eye takes the opposite state.
            boolean active = !CrimsonInsightEyeItem.isActive(eye);
            // One shared value keeps mixed eyes from staying mixed. For example, if the first eye
            // is on and a second is off, both end up off.
            CrimsonInsightEyeItem.setAllEquippedActive(player, active);
            player.m_5661_(GrimalText.tr(active
                    ? "grimal.toggle_eye.olho_carmesim_ativado"
                    : "grimal.toggle_eye.olho_carmesim_desativado"), true);
        });
        context.setPacketHandled(true);
        return true;
    }
}
