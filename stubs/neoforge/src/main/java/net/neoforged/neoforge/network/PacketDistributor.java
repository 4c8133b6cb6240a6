// Stand-in for NeoForge 21.1's PacketDistributor (not the loader): encodes a payload with its codec, decodes it and hands it to the other side's handler.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.standin.Out;

public final class PacketDistributor {
    private static ServerPlayer connected;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Only the one connected player can receive anything; any other player's packet is dropped
        // with a printed line, whereas NeoForge sends to any connected player.
        if (player != connected) {
            Out.line("packet dropped " + payload.type().id() + ": " + player.getName().getString() + " has no connection");
            return;
        }
        deliver(payload, false, Minecraft.getInstance().player);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (connected == null) {
            Out.line("packet dropped " + payload.type().id() + ": not connected");
            return;
        }
        deliver(payload, true, connected);
    }

    /** Host: the single-player connection (the server player of the local client), or null after logout. */
    public static void connect(ServerPlayer player) {
        connected = player;
    }

    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        @SuppressWarnings("unchecked")
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.registered().get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (reg.toServer() != toServer) throw new IllegalStateException("Payload " + payload.type().id() + " cannot be sent to the " + (toServer ? "server" : "client"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(connected.getServer().registryAccess());
        @SuppressWarnings("unchecked")
        T typed = (T) payload;
        reg.codec().encode(buf, typed);
        int size = buf.readableBytes();
        T received = reg.codec().decode(buf);
        Out.line("packet sent " + payload.type().id() + " to " + (toServer ? "server" : "client") + " (" + size + " bytes)");
        reg.handler().handle(received, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once on the calling thread, where NeoForge queues it for the
            // receiving side's main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
