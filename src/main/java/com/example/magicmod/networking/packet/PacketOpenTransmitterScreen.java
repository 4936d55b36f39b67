/*
 * Server-to-client packet carrying a transmitter block position and its current channel name,
 * which the client uses to open the transmitter screen. The position is written before the name
 * and read back in the same order.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.client.ClientRedstoneScreenOpener;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PacketOpenTransmitterScreen {
    private final BlockPos pos;
    private final String currentChannel;

    public PacketOpenTransmitterScreen(BlockPos pos, String currentChannel) {
        this.pos = pos;
        this.currentChannel = currentChannel != null ? currentChannel : ""; // evita nulls
    }

    public PacketOpenTransmitterScreen(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.currentChannel = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.pos);
        buf.m_130070_(this.currentChannel);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        // The nested supplier means the client-only screen opener is reached only when this runs
        // on the client side.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientRedstoneScreenOpener.openTransmitterScreen(pos, currentChannel)
                )
        );

        context.setPacketHandled(true);
        return true;
    }
}
