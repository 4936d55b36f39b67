/*
 * A signal with no body: the server sends it when the crimson eye awakens, and the client plays
 * the awakening vignette for a fixed length. Encoding and decoding are empty, and handle queues a
 * call that runs only on the client.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.event.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Payload-free server-to-client signal that the player's crimson eye has just awakened; the
 * client shows the awakening vignette.
 */
public class PacketTriggerAwakening {

    /**
     * The packet carries no duration, so the client shows the vignette for this many ticks
     * (3 seconds).
     */
    private static final int VIGNETTE_TICKS = 60;

    public PacketTriggerAwakening() {}
    public PacketTriggerAwakening(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Queued for the main thread, and run only on the client dist, so a server never calls
        // into ClientEvents for this packet.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientEvents.triggerAwakeningVignette(VIGNETTE_TICKS)
                )
        );
        context.setPacketHandled(true);
        return true;
    }
}
