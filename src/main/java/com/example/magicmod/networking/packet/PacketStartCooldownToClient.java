/*
 * Tells the client that one eclipse power has begun a cooldown of a given number of ticks. The
 * server builds it with the power id and the duration. toBytes writes both, and the buffer
 * constructor reads them back in the same order. handle passes them to the client's cooldown
 * tracker on the main thread.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.event.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client start of an eclipse power's cooldown (power id and ticks), shown by the
 * blindness HUD.
 */
public class PacketStartCooldownToClient {

    /**
     * Passed to startCooldown unchanged; nothing here checks that the id names a real power.
     */
    private final String power;
    private final int ticks;

    public PacketStartCooldownToClient(String power, int ticks) {
        this.power = power;
        this.ticks = ticks;
    }

    public PacketStartCooldownToClient(FriendlyByteBuf buf) {
        // Read in the order toBytes writes: power, then ticks.
        this.power = buf.m_130277_();
        this.ticks = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(this.power);
        buf.writeInt(this.ticks);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Deferred to the main thread and limited to the client dist, like the other client-bound
        // packets; both fields are final, so the queued lambda reads them safely later.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientEvents.ClientForgeEvents.startCooldown(power, ticks)
                )
        );
        context.setPacketHandled(true);
        return true;
    }
}
