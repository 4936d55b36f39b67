/*
 * Carries no data: the server sends it to make the client clear every eclipse power cooldown timer
 * at once. The buffer constructor and toBytes read and write nothing, so both sides agree on an
 * empty body.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.event.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Payload-free server-to-client order to clear every eclipse power timer on the client, sent by
 * the cooldown clear command.
 */
public class PacketResetCooldownsToClient {

    public PacketResetCooldownsToClient() {}
    public PacketResetCooldownsToClient(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The reset waits for the main thread, and the nested lambda runs only on the client dist,
        // so a dedicated server never calls into ClientEvents for this packet.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientEvents.ClientForgeEvents.resetAllCooldowns()
                )
        );
        context.setPacketHandled(true);
        return true;
    }
}
