// Stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl (not the game): a player's connection;
// packets reach the single-player client directly.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.standin.Out;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /**
     * Only stop-sound and block-entity-data packets do anything here; Minecraft sends every packet
     * over the network.
     */
    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundStopSoundPacket p) {
            Out.line("stop sound " + (p.getName() == null ? "*" : p.getName()) + " source " + (p.getSource() == null ? "*" : p.getSource().getName()) + " for " + player.getScoreboardName());
        } else if (packet instanceof ClientboundBlockEntityDataPacket p) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            if (mc != null && mc.level != null) mc.level.serverBlockEntityData(p);
        }
    }
}
