// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The client's copy of the local player: its own object, persistent data and capabilities. The host
 * gives it its level with m_284535_ (the client level is built around this player) and calls sync
 * after each server step.
 */
public class LocalPlayer extends Player {
    public Input f_108618_ = new Input();

    public LocalPlayer(GameProfile profile) {
        // Starts with no level, unlike the game's LocalPlayer, which is built with its client
        // level.
        super(null, new BlockPos(0, 0, 0), 0.0F, profile);
    }

    /**
     * Takes over the server player's entity id, position, rotation and motion, health, food, experience, effects
     * (copies), inventory (a copy for each slot that differs), selected slot, abilities and item use
     * (a use the server started is taken over; one the server does not have is stopped).
     */
    public void sync(ServerPlayer from) {
        m_20234_(from.m_19879_());
        syncEntity(from);
        syncPlayer(from);
    }
}
