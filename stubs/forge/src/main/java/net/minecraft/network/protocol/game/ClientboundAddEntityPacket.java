// Stand-in for Minecraft 1.20.1's ClientboundAddEntityPacket (not the game): tells the client to make its copy of a server entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    /**
     * Holds the entity itself; Minecraft's packet carries its id, type and position.
     */
    private final Entity entity;
    public ClientboundAddEntityPacket(Entity entity) { this.entity = entity; }
    public Entity entity() { return entity; }
    @Override public void m_5797_(ClientGamePacketListener l) { l.m_6771_(this); }
}
