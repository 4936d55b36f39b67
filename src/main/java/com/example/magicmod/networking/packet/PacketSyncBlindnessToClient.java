/*
 * Sends only the blindness value, so the client can update it without a full mana sync. The value
 * travels as one int, and handle stores it in ClientManaData on the main thread.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.mana.ClientManaData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client update of the player's ocular blindness (0 to 1000) alone, sent when the eye's
 * powers raise it or the blindness command sets it.
 */
public class PacketSyncBlindnessToClient {

    /**
     * Sent as given: nothing here clamps it to the 0 to 1000 range, so the value must already be
     * in range when the packet is built.
     */
    private final int blindness;

    public PacketSyncBlindnessToClient(int blindness) {
        this.blindness = blindness;
    }

    public PacketSyncBlindnessToClient(FriendlyByteBuf buf) {
        this.blindness = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.blindness);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Unlike the full mana sync this does not raise the sync count.
        context.enqueueWork(() -> ClientManaData.setBlindness(this.blindness));
        context.setPacketHandled(true);
        return true;
    }
}
