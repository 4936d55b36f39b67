/*
 * Asks the server to tune a nearby Blood Circle to a wireless redstone channel as transmitter or
 * receiver. The handler checks that the position is loaded and within reach, that it holds a
 * BloodCircleBlockEntity, and that the player owns it or it has no owner, then claims it for the
 * player. An empty channel disconnects the circle: its powered flag and POWERED state are cleared
 * and it is unregistered from RedstoneNetworkSavedData. Otherwise the channel is stored, and a
 * transmitter publishes its current signal keyed by owner UUID, channel, dimension and position.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.block.BloodCircleBlock;
import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.example.magicmod.mana.RedstoneNetworkSavedData;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Envia o canal de redstone sem fio desejado para o servidor.
 */
public class PacketSetRedstoneChannel {
    /**
     * The client constructor cuts trimmed names to this length and the decoder caps its read at
     * the same value.
     */
    public static final int MAX_CHANNEL_LENGTH = 32;

    /**
     * Distância máxima, ao quadrado, entre o jogador e o Círculo de Sangue
     * para a reconfiguração ser aceita.
     */
    private static final double MAX_DISTANCE_SQR = 64.0;

    private final BlockPos pos;
    private final String channel;
    private final boolean isTransmitter;

    public PacketSetRedstoneChannel(BlockPos pos, String channel, boolean isTransmitter) {
        this.pos = pos;
        // Null becomes empty, which the handler treats as disconnect; a 40-character name keeps
        // its first 32.
        String sanitized = channel != null ? channel.trim() : "";
        if (sanitized.length() > MAX_CHANNEL_LENGTH) {
            sanitized = sanitized.substring(0, MAX_CHANNEL_LENGTH);
        }
        this.channel = sanitized;
        this.isTransmitter = isTransmitter;
    }

    public PacketSetRedstoneChannel(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        // Trimmed again on the server, so whitespace-only input also arrives as the empty
        // disconnect case.
        this.channel = buf.m_130136_(MAX_CHANNEL_LENGTH).trim();
        this.isTransmitter = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130070_(channel);
        buf.writeBoolean(isTransmitter);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();
            // Unloaded positions, players out of reach and blocks that are not Blood Circles all
            // end with no message.
            if (!level.m_46749_(pos)) return;
            if (player.m_20238_(Vec3.m_82512_(pos)) > MAX_DISTANCE_SQR) return;

            BlockEntity blockEntity = level.m_7702_(pos);
            if (!(blockEntity instanceof BloodCircleBlockEntity be)) return;

            // Apenas o dono atual (se houver) pode reconfigurar.
            if (be.getOwnerUUID() != null && !be.getOwnerUUID().equals(player.m_20148_())) return;

            // Adota o Círculo para o requisitante.
            be.setOwnerUUID(player.m_20148_());
            be.setOwnerName(player.m_36316_().getName());
            be.setRedstoneRole(isTransmitter
                    ? "TRANSMITTER"
                    : "RECEIVER");

            if (channel.isEmpty()) {
                // Canal vazio desliga o uso de frequência.
                be.setRedstoneChannel("");
                be.setRedstonePowered(false);

                BlockState state = be.m_58900_();
                // The property is checked first since the state may lack it; the block and
                // neighbour updates run only when it was true, and flag 3 notifies neighbours and
                // clients.
                if (state.m_61138_(BloodCircleBlock.POWERED) && state.m_61143_(BloodCircleBlock.POWERED)) {
                    state = state.m_61124_(BloodCircleBlock.POWERED, false);
                    level.m_7731_(pos, state, 3);
                    BloodCircleBlock.updateNeighbours(state, level, pos);
                }

                // If the server lookup is null, unregistering is skipped but the local changes
                // above stay.
                if (level.m_7654_() != null) {
                    RedstoneNetworkSavedData data = RedstoneNetworkSavedData.get(level.m_7654_());
                    data.unregister(
                            player.m_20148_(),
                            level.m_46472_().m_135782_(),
                            pos,
                            level.m_7654_()
                    );
                }

                player.m_5661_(GrimalText.tr(
                        "grimal.set_redstone_channel.circulo_desconectado_da_rede_sem"
                ), true);
                level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 1.0F, 1.0F);
                return;
            }

            be.setRedstoneChannel(channel);

            if (isTransmitter) {
                // The circle's current input sets both the stored flag and POWERED, so a circle
                // tuned while already receiving signal starts on.
                boolean hasSignal = level.m_276867_(pos);
                be.setRedstonePowered(hasSignal);

                BlockState state = be.m_58900_();
                if (state.m_61138_(BloodCircleBlock.POWERED)) {
                    boolean wasPowered = state.m_61143_(BloodCircleBlock.POWERED);
                    // The state is rewritten only when it actually changes.
                    if (wasPowered != hasSignal) {
                        level.m_7731_(pos, state.m_61124_(BloodCircleBlock.POWERED, hasSignal), 3);
                    }
                }

                if (level.m_7654_() != null) {
                    RedstoneNetworkSavedData data = RedstoneNetworkSavedData.get(level.m_7654_());
                    // Only transmitters register here; a receiver only gets its channel and role
                    // stored on the block entity.
                    data.setTransmitterSignal(
                            player.m_20148_(),
                            channel,
                            level.m_46472_().m_135782_(),
                            pos,
                            hasSignal,
                            level.m_7654_()
                    );
                }

                player.m_5661_(GrimalText.tr(
                        "grimal.set_redstone_channel.circulo_transmissor_sintonizado_no_canal",
                        GrimalText.arg("§e", channel)
                ), true);
            } else {
                player.m_5661_(GrimalText.tr(
                        "grimal.set_redstone_channel.circulo_receptor_sintonizado_no_canal",
                        GrimalText.arg("§e", channel)
                ), true);
            }

            // Both roles end with the same pair of confirmation sounds.
            level.m_5594_(null, pos, SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS, 1.0F, 1.4F);
            level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 0.8F, 1.2F);
        });

        context.setPacketHandled(true);
        return true;
    }
}
