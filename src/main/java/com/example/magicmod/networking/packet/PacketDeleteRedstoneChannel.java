/*
 * Server-side request to delete one named redstone channel from the sender's network, or to sweep
 * out every empty channel when the flag is set. The client builds it with a trimmed name, and the
 * name and flag travel in that order. The handler queues the change onto the main thread and then
 * replies with an action-bar message and a sound.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.mana.RedstoneNetworkSavedData;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class PacketDeleteRedstoneChannel {
    private final String channelName;
    private final boolean deleteAllEmpty;

    public PacketDeleteRedstoneChannel(String channelName, boolean deleteAllEmpty) {
        // A null name becomes empty here so encoding never fails; trimming happens only on this
        // sending side, and the decoding constructor keeps whatever arrived.
        this.channelName = channelName != null ? channelName.trim() : "";
        this.deleteAllEmpty = deleteAllEmpty;
    }

    public PacketDeleteRedstoneChannel(FriendlyByteBuf buf) {
        this.channelName = buf.m_130277_();
        this.deleteAllEmpty = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(this.channelName);
        buf.writeBoolean(this.deleteAllEmpty);
    }

    /**
     * The packet is marked handled immediately while the queued work runs later on the server
     * thread; the true return follows the same pattern as the sibling packets.
     */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || player.m_20194_() == null) return;

            RedstoneNetworkSavedData netData = RedstoneNetworkSavedData.get(player.m_20194_());

            // The flag wins over the name: with deleteAllEmpty set, channelName is ignored even if
            // it is non-empty.
            if (deleteAllEmpty) {
                // Channels are looked up under the sender's UUID, so only that player's network is
                // touched; the return is the number removed, e.g. 3 gives the success message with
                // 3 and a sound, while 0 gives the nothing-to-clean message.
                int cleaned = netData.cleanEmptyChannels(player.m_20148_(), player.m_20194_());
                if (cleaned > 0) {
                    player.m_5661_(GrimalText.tr("grimal.delete_redstone_channel.canal_is_vazio_s_foram", GrimalText.arg("§6", cleaned)), true);
                    player.m_6330_(SoundEvents.f_12016_, SoundSource.PLAYERS, 0.8F, 1.2F);
                } else {
                    player.m_5661_(GrimalText.tr("grimal.delete_redstone_channel.nenhum_canal_vazio_para_limpar"), true);
                }
            } else {
                // An empty name, from null or blank input on the sending side, makes the request
                // do nothing, with no message or sound.
                if (!channelName.isEmpty()) {
                    netData.deleteChannel(player.m_20148_(), channelName, player.m_20194_());
                    player.m_5661_(GrimalText.tr("grimal.delete_redstone_channel.canal_excluido_da_sua_rede", GrimalText.arg("§e", channelName)), true);
                    player.m_6330_(SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.9F, 0.8F);
                }
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
