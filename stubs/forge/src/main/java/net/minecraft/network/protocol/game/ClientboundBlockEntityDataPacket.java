// Stand-in for Minecraft 1.20.1's ClientboundBlockEntityDataPacket (not the game): a block entity's update tag for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    /**
     * Not copied; in Minecraft the client decodes its own copy.
     */
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) { this.pos = pos; this.tag = tag; }
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) { return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_()); } // create
    public BlockPos m_131705_() { return pos; } // getPos
    public CompoundTag m_131708_() { return tag.m_128456_() ? null : tag; } // getTag
    @Override public void m_5797_(ClientGamePacketListener l) { l.m_7545_(this); }
}
