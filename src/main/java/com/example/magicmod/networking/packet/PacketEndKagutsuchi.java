/*
 * Tracks a held channel in the player's persistent data as a start time and a last-renewal time,
 * and ends it with a cooldown. trackChannel is meant to run on each renewal and returns false once
 * the channel has ended. endChannel computes the cooldown from the held time and clears both keys;
 * the packet handler calls it when the client reports release. A start value of zero or less means
 * no channel is active.
 */
package com.example.magicmod.networking.packet;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketEndKagutsuchi {
    public static final int MAX_CHANNEL_TICKS = 110;
    public static final int CHANNEL_TIMEOUT_TICKS = 20;
    private static final String START = "KagutsuchiChannelStart";
    private static final String LAST = "KagutsuchiLastChannelTime";

    private final int heldTicks;

    public PacketEndKagutsuchi(int heldTicks) {
        this.heldTicks = heldTicks;
    }

    public PacketEndKagutsuchi(FriendlyByteBuf buf) {
        this.heldTicks = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.heldTicks);
    }

    /** Marca/renova o canal do jogador. Retorna false se o canal expirou ou foi interrompido. */
    public static boolean trackChannel(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_284548_().m_46467_();
        long start = data.m_128454_(START);
        long last = data.m_128454_(LAST);

        // Encerra se o tempo voltou ou se passou do timeout sem renovação.
        if (start > 0L && (now < last || now - last > CHANNEL_TIMEOUT_TICKS)) {
            endChannel(player);
            return false;
        }

        // On the first call START is recorded, and LAST is refreshed on every call that gets this
        // far.
        if (start <= 0L) {
            start = now;
            data.m_128356_(START, start);
        }
        data.m_128356_(LAST, now);

        // Example: start 1000 and now 1111 give 111, past the 110-tick cap, so even a channel
        // renewed on every tick ends.
        if (now - start > MAX_CHANNEL_TICKS) {
            endChannel(player);
            return false;
        }
        return true;
    }

    /** Encerra o canal aplicando a penalidade relativa ao tempo segurado. */
    public static void endChannel(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_284548_().m_46467_();
        long start = data.m_128454_(START);
        // Ending twice does nothing the second time, because the start key is already gone and the
        // cooldown is not reset.
        if (start <= 0L) {
            return;
        }
        long last = data.m_128454_(LAST);
        // The last renewal is the end point when it is not before start; otherwise the current
        // time is used. Both ends count and the result is at least 1: start 1000 and last 1020
        // give 21, which is over 20, so the cooldown is 500 ticks instead of 300.
        long end = last >= start ? last : now;
        long held = Math.max(1L, end - start + 1);
        int cdTicks = held > 20L ? 500 : 300; // >1s -> 25s, senão 15s
        data.m_128356_("KagutsuchiCooldownUntil", now + cdTicks);
        // Zeroing the mana timestamp and removing both keys means the next trackChannel call
        // starts a fresh channel.
        data.m_128356_("KagutsuchiLastManaTime", 0L);
        data.m_128473_(START);
        data.m_128473_(LAST);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                endChannel(player);
            }
        });
        context.setPacketHandled(true);
        return true;
    }
}
