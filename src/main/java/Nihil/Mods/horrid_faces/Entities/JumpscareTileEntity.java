/*
 * Runs a one-shot scare animation for a block, storing a facing direction, a progress value from 0
 * to 1, a started flag, a hold counter and an optional texture id. startAnimation resets these
 * values and starts the run. The static tick then raises progress by 0.03 per call, counts 50 hold
 * calls, and removes the block. On the server, each step calls m_7260_ with flag 2 so clients
 * receive the new values. m_183515_ and m_142466_ write and read the same tag keys, and the
 * update-tag and packet methods reuse them.
 */
package Nihil.Mods.horrid_faces.Entities;

import Nihil.Mods.horrid_faces.Registry.ModTileEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class JumpscareTileEntity extends BlockEntity {
    private Direction facing = Direction.NORTH;
    private float progress = 0.0F;
    private boolean started = false;
    /**
     * Stays null unless a loaded tag holds a Texture key, and m_183515_ writes the key only when
     * it is non-null, so getTexture can return null.
     */
    private ResourceLocation texture;
    private int holdTicks = 0;

    private static final float ANIMATION_SPEED = 0.03F;
    private static final int HOLD_DURATION = 50;

    public JumpscareTileEntity(BlockPos pos, BlockState state) {
        super(ModTileEntities.CORNER_JUMPSCARE_TILE.get(), pos, state);
    }

    /**
     * Also resets progress and holdTicks, so a second call on a block mid-animation restarts the
     * whole run instead of continuing it.
     */
    public void startAnimation(Direction facing) {
        this.facing = facing;
        this.started = true;
        this.progress = 0.0F;
        this.holdTicks = 0;
        this.m_6596_();
        // The level can be null before the block entity is placed, and then only the local fields
        // change.
        if (this.f_58857_ != null) {
            // Flag 2 = UPDATE_CLIENTS (sync to client)
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 2);
        }
    }

    /**
     * Does nothing until startAnimation has set started. At 0.03 per call, with Math.min clamping,
     * progress reaches 1.0 after about 34 calls. holdTicks then counts to 50, and the call after
     * that removes the block: about 85 calls in all.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, JumpscareTileEntity te) {
        if (!te.started) return;

        if (te.progress < 1.0F) {
            te.progress = Math.min(1.0F, te.progress + ANIMATION_SPEED);
            te.m_6596_();
            // Force sync on server so the client sees the progress increase
            if (!level.f_46443_) {
                level.m_7260_(pos, state, state, 2);
            }
        } else if (te.holdTicks < HOLD_DURATION) {
            te.holdTicks++;
            te.m_6596_();
            if (!level.f_46443_) {
                level.m_7260_(pos, state, state, 2);
            }
        } else {
            // Animation and hold are done, remove the block
            level.m_7471_(pos, false);
        }
    }

    public Direction getFacing() {
        return facing;
    }

    public float getProgress() {
        return progress;
    }

    public boolean hasStarted() {
        return started;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("Facing", facing.m_122433_());
        tag.m_128350_("Progress", progress);
        tag.m_128379_("Started", started);
        tag.m_128405_("HoldTicks", holdTicks);
        if (texture != null) {
            tag.m_128359_("Texture", texture.toString());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        facing = Direction.m_122402_(tag.m_128461_("Facing"));
        progress = tag.m_128457_("Progress");
        started = tag.m_128471_("Started");
        holdTicks = tag.m_128451_("HoldTicks");
        // When the key is absent, texture keeps whatever value it already had rather than being
        // reset to null.
        if (tag.m_128441_("Texture")) {
            texture = new ResourceLocation(tag.m_128461_("Texture"));
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Builds on the superclass tag and appends every saved field, so a client receiving this
        // tag gets the full animation state.
        CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag) {
        this.m_142466_(tag);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
