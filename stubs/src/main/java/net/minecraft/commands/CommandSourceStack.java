// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

/**
 * Who runs a command: the entity (null for the server), where, in which level, with which permission
 * level. Feedback goes to the entity when it is a player (as a system message); failures are red.
 */
public class CommandSourceStack {
    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;

    public CommandSourceStack(Entity entity, Vec3 position, ServerLevel level, int permissionLevel, MinecraftServer server) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    /** getEntity */
    public Entity m_81373_() { return entity; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        // Minecraft throws its built-in not-a-player error here; this one carries only a plain
        // message.
        throw new CommandSyntaxException("Only a player can run this command");
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getPosition */
    public Vec3 m_81371_() { return position; }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess (the message goes to the source only; there are no other admins to tell) */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // A source that is not a player, including the server itself, gets nothing; Minecraft
        // would print the message to the server console.
        if (entity instanceof Player player) player.m_213846_(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (entity instanceof Player player) player.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
