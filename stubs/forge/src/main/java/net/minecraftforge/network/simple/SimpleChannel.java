// Stand-in for Forge 47's SimpleChannel (not the loader): messages registered by discriminator; a sent
// message is encoded into a FriendlyByteBuf and, on the other side, decoded by its discriminator and
// handed to its consumer with a context.
package net.minecraftforge.network.simple;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.*;
import net.minecraftforge.standin.Out;

import java.util.*;
import java.util.function.*;

public class SimpleChannel {
    private record Message<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> e) { encoder = e; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> d) { decoder = d; return this; }
        /**
         * Only stores the consumer, and receive calls it directly when the message arrives.
         * Forge's consumerMainThread instead enqueues the consumer on the main thread and marks
         * the packet handled itself. So here a consumer that never calls setPacketHandled gets the
         * "not marked handled" line.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> c) { consumer = c; return this; }

        public void add() {
            if (byId.containsKey(id)) throw new IllegalArgumentException("Duplicate discriminator " + id + " on channel " + name);
            Message<M> m = new Message<>(type, id, direction, encoder, decoder, consumer);
            byId.put(id, m);
            byType.put(type, m);
            Out.line("registered message " + name + " #" + id + " " + type.getSimpleName() + " " + direction);
        }
    }

    public <M> void sendToServer(M message) { send(message, NetworkDirection.PLAY_TO_SERVER, NetworkRegistry.clientPlayer()); }

    public <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
        ServerPlayer target = NetworkRegistry.clientPlayer();
        // Only the one client player's own connection gets the message, and any other connection
        // drops it with a printed line, whereas Forge sends on whatever connection it is given.
        if (target != null && target.f_8906_.f_9742_ == connection) send(message, direction, target);
        else Out.line("packet " + message.getClass().getSimpleName() + " dropped: no client on that connection");
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.players()) {
            if (p == NetworkRegistry.clientPlayer()) send(message, NetworkDirection.PLAY_TO_CLIENT, p);
            else Out.line("packet " + message.getClass().getSimpleName() + " dropped: no client for that player");
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void send(M message, NetworkDirection direction, ServerPlayer player) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeInt(m.id());
        m.encoder().accept(message, buf);
        Out.line("packet sent " + name + " " + m.type().getSimpleName() + (direction == NetworkDirection.PLAY_TO_CLIENT ? " to client" : " to server"));
        NetworkRegistry.queue(() -> receive(buf, direction, player));
    }

    @SuppressWarnings("unchecked")
    private void receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer player) {
        Message<Object> m = (Message<Object>) byId.get(buf.readInt());
        if (m == null || m.direction() != direction) {
            Out.line("packet dropped on " + name + ": no message for that discriminator in direction " + direction);
            return;
        }
        Object decoded = m.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction == NetworkDirection.PLAY_TO_SERVER ? player : null);
        m.consumer().accept(decoded, () -> ctx);
        if (!ctx.handled()) Out.line("packet " + m.type().getSimpleName() + " was not marked handled");
    }
}
