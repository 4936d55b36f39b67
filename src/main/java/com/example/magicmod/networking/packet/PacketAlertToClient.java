/*
 * Carries a chat Component from server to client, where the handler shows its plain string as an
 * alert for a length of time read from the client config.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.client.ClientAlertData;
import com.example.magicmod.config.ModClientConfigs;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

public class PacketAlertToClient {

    private final Component message;

    public PacketAlertToClient(Component message) {
        this.message = message;
    }

    /**
     * Decoding constructor called by the channel; it must read exactly what toBytes writes, in the
     * same order.
     */
    public PacketAlertToClient(FriendlyByteBuf buf) {
        this.message = buf.m_130238_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130083_(this.message);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work is deferred to the client main thread because it reads config and changes
        // client alert state.
        context.enqueueWork(() -> {
            int duration = ModClientConfigs.ALERT_DURATION.get();
            ClientAlertData.setAlert(this.message.getString(), duration);
        });
        context.setPacketHandled(true);
        return true;
    }
}
