// Stand-in for Forge 47's NetworkEvent (not the loader): the context a received mod message is handled with.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean handled;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The player who sent a client-to-server message; null on the client. */
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean value) { handled = value; }
        public boolean handled() { return handled; }

        /** Handlers already run on the receiving side's main thread here, so the work runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
