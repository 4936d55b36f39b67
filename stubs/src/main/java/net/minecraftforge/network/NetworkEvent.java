// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds the "wire": work queued for the receiving side (message handlers, screen openings) runs when the
 * host calls flush().
 */
public class NetworkEvent {
    private static final Deque<Runnable> QUEUE = new ArrayDeque<>();

    /** Host side: the server player whose client is this process. */
    public static Supplier<ServerPlayer> local = () -> null;

    public static void queue(Runnable work) {
        QUEUE.add(work);
    }

    /** True when messages for this player reach this process's client. */
    public static boolean isLocal(ServerPlayer player) {
        ServerPlayer me = local.get();
        return me != null && player != null && me.m_20148_().equals(player.m_20148_());
    }

    /** Host side: runs the queued work, including work queued meanwhile, until none is left. */
    public static void flush() {
        Runnable work;
        while ((work = QUEUE.poll()) != null) {
            try {
                work.run();
            } catch (RuntimeException e) {
                System.err.println("Error handling a packet: " + e);
                e.printStackTrace();
            }
        }
    }

    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player for client-to-server messages, otherwise null. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Handlers already run on the main thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /**
         * Ignored here; Forge keeps the flag on the context.
         */
        public void setPacketHandled(boolean handled) {
        }
    }
}
