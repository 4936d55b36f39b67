// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Each message is encoded into a buffer with its encoder; the receiving side decodes it with its decoder
 * and runs its handler when the host flushes the network (NetworkEvent.flush).
 */
public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        // The id is ignored; Forge writes it as the message's discriminator.
        return new MessageBuilder<>(this, type, direction);
    }

    public <M> void sendToServer(M message) {
        ServerPlayer sender = NetworkEvent.local.get();
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Only this process's own player has a client; messages to other players are dropped. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.players) {
            if (NetworkEvent.isLocal(p)) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        MessageBuilder<M> m = (MessageBuilder<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        if (m.direction != direction) {
            System.err.println("Dropped " + message.getClass().getSimpleName() + ": registered for " + m.direction + ", sent " + direction);
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder.accept(message, buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        NetworkEvent.queue(() -> m.consumer.accept(m.decoder.apply(buf), () -> context));
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final NetworkDirection direction;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        /**
         * Stored as is and run at flush; Forge wraps it so it runs on the main thread and marks
         * the packet handled.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            channel.messages.put(type, this);
        }
    }
}
