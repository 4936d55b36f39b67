// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only the PLAYER target here, unlike Forge's many.
 */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(List.of((ServerPlayer) input.get()));
    }

    public static class PacketTarget {
        public final List<ServerPlayer> players;

        PacketTarget(List<ServerPlayer> players) {
            this.players = players;
        }
    }
}
