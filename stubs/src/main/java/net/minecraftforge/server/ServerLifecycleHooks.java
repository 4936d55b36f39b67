// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host side: the server now running. */
    public static void set(MinecraftServer server) {
        currentServer = server;
    }
}
