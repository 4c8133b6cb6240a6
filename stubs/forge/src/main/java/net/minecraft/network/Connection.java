// Stand-in for Minecraft 1.20.1's Connection (not the game): the in-JVM link between the server's player and the local client.
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private final ServerPlayer player;
    public Connection(ServerPlayer player) { this.player = player; }
    // Host: the server-side player at this connection's server end.
    public ServerPlayer getPlayer() { return player; }
}
