// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players on the server; the host adds and removes them through getPlayers(). */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayer */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    /** getPlayerByName (any case) */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }
}
