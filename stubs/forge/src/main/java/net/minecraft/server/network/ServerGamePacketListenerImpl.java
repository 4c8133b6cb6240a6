// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (not the game): the server end of a player's connection; sends go straight to the local client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_; // connection
    public final ServerPlayer f_9743_; // player

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; this.f_9742_ = new Connection(); }

    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) { // send
        Minecraft mc = Minecraft.m_91087_();
        // Packets to any player but the local client's are dropped, not sent.
        if (mc != null && mc.packetListener() != null && mc.serverPlayer() == f_9743_) ((Packet<ClientGamePacketListener>) packet).m_5797_(mc.packetListener());
    }
}
