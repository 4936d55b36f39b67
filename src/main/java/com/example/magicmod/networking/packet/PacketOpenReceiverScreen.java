/*
 * Server-to-client packet carrying a receiver block position, the known channels with their
 * transmitter and receiver counts, and the receiver's current channel. The list is written as a
 * count followed by name, transmitters and receivers for each entry, and the decoder reads in the
 * same order. On arrival the client thread opens the receiver screen with the decoded data.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.client.ClientRedstoneScreenOpener;
import com.example.magicmod.mana.RedstoneNetworkSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PacketOpenReceiverScreen {
    private final BlockPos pos;
    private final List<RedstoneNetworkSavedData.ChannelInfo> channels;
    private final String currentChannel;

    public PacketOpenReceiverScreen(BlockPos pos, List<RedstoneNetworkSavedData.ChannelInfo> channels, String currentChannel) {
        this.pos = pos;
        // Null arguments become an empty list and an empty string so toBytes can always write a
        // count and a name.
        this.channels = channels != null ? channels : new ArrayList<>();
        this.currentChannel = currentChannel != null ? currentChannel : "";
    }

    // Decoder
    public PacketOpenReceiverScreen(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();

        // The count read here bounds the loop; each entry must be read in exactly the order
        // toBytes writes it, or every later field shifts.
        int size = buf.m_130242_();
        this.channels = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            this.channels.add(new RedstoneNetworkSavedData.ChannelInfo(
                    buf.m_130277_(),
                    buf.m_130242_(),
                    buf.m_130242_()
            ));
        }

        this.currentChannel = buf.m_130277_();
    }

    // Encoder
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.pos);

        buf.m_130130_(this.channels.size());

        for (RedstoneNetworkSavedData.ChannelInfo ch : this.channels) {
            buf.m_130070_(ch.name);
            buf.m_130130_(ch.transmitters);
            buf.m_130130_(ch.receivers);
        }

        buf.m_130070_(this.currentChannel);
    }

    // Handler
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        // The supplier returning a runnable keeps the client-only screen opener from being reached
        // unless this runs on the client side.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> ClientRedstoneScreenOpener.openReceiverScreen(pos, channels, currentChannel)
                )
        );

        context.setPacketHandled(true);
        return true;
    }
}
