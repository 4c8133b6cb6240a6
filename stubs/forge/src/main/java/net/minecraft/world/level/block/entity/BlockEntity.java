// Stand-in for Minecraft 1.20.1's BlockEntity (not the game), with Forge's update-tag hooks: data attached to a block, saved with the world and mirrored to the client.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_; // level
    protected final BlockPos f_58858_; // worldPosition
    private BlockState blockState;
    private boolean removed, changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.f_58858_ = pos; this.blockState = state; }

    public BlockEntityType<?> m_58903_() { return type; } // getType
    public Level m_58904_() { return f_58857_; } // getLevel
    public void m_142339_(Level level) { this.f_58857_ = level; } // setLevel
    public BlockPos m_58899_() { return f_58858_; } // getBlockPos
    public BlockState m_58900_() { return blockState; } // getBlockState
    public void setBlockState(BlockState state) { this.blockState = state; }
    /**
     * Only sets a flag; vanilla also marks the chunk unsaved and updates neighbouring comparators.
     */
    public void m_6596_() { changed = true; } // setChanged
    public void m_7651_() { removed = true; } // setRemoved
    public boolean m_58901_() { return removed; } // isRemoved

    protected void m_183515_(CompoundTag tag) {} // saveAdditional
    public void m_142466_(CompoundTag tag) {} // load
    public CompoundTag m_5995_() { return new CompoundTag(); } // getUpdateTag
    public Packet<ClientGamePacketListener> m_58483_() { return null; } // getUpdatePacket
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); } // Forge IForgeBlockEntity
    public void onDataPacket(ClientboundBlockEntityDataPacket pkt) { if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_()); } // Forge IForgeBlockEntity

    // The full save: id, position and saveAdditional.
    public CompoundTag m_187480_() { // saveWithFullMetadata
        CompoundTag t = new CompoundTag();
        m_183515_(t);
        t.m_128359_("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(type)));
        t.m_128405_("x", f_58858_.m_123341_()); t.m_128405_("y", f_58858_.m_123342_()); t.m_128405_("z", f_58858_.m_123343_());
        return t;
    }
}
