/*
 * Drives a one-off block animation: startAnimation records a facing and resets the state, and the
 * static tick raises progress by 0.03 per tick until it reaches 1. It then holds for 50 ticks and
 * removes the block, which comes to 85 ticks from the start. On the server every step sends a
 * block update, and the update tag holds the whole saved state so clients get the same progress.
 */
package Nihil.Mods.face_of_horror.Entities;

import Nihil.Mods.face_of_horror.Registry.ModTileEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class JumpscareTileEntity extends BlockEntity {
    private Direction facing = Direction.NORTH;
    private float progress = 0f;
    private boolean started = false;
    private ResourceLocation texture;
    private int holdTicks = 0;

    /**
     * At 0.03 per tick, progress is clamped to 1 on the 34th tick.
     */
    private static final float ANIMATION_SPEED = 0.03f;
    /**
     * Counted only after progress reaches 1; the block is removed on the tick after holdTicks hits
     * 50.
     */
    private static final int HOLD_DURATION = 50;

    public JumpscareTileEntity(BlockPos pos, BlockState state) {
        super(ModTileEntities.CORNER_JUMPSCARE_TILE.get(), pos, state);
    }

    /**
     * Calling it again restarts from zero; the client update is sent only when the block entity is
     * already in a level.
     */
    public void startAnimation(Direction facing) {
        this.facing = facing;
        this.started = true;
        this.progress = 0f;
        this.holdTicks = 0;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, JumpscareTileEntity tile) {
        // Nothing happens until startAnimation has run.
        if (!tile.started) return;

        if (tile.progress < 1f) {
            tile.progress = Math.min(1f, tile.progress + ANIMATION_SPEED);
            tile.setChanged();
            if (!level.isClientSide) {
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
            }
        } else {
            if (tile.holdTicks < HOLD_DURATION) {
                tile.holdTicks++;
                tile.setChanged();
                if (!level.isClientSide) {
                    level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
                }
            } else {
                // Automatically remove the block
                level.removeBlock(pos, false);
            }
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
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        // Texture is written only when set, and loadAdditional reads it only when the key exists.
        tag.putString("Facing", facing.getSerializedName());
        tag.putFloat("Progress", progress);
        tag.putBoolean("Started", started);
        tag.putInt("HoldTicks", holdTicks);
        if (this.texture != null) {
            tag.putString("Texture", texture.toString());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        // Direction.byName gives null for an empty or unknown name, so a missing key falls back to
        // NORTH.
        this.facing = Direction.byName(tag.getString("Facing"));
        if (this.facing == null) this.facing = Direction.NORTH;
        this.progress = tag.getFloat("Progress");
        this.started = tag.getBoolean("Started");
        this.holdTicks = tag.getInt("HoldTicks");
        if (tag.contains("Texture")) {
            this.texture = ResourceLocation.tryParse(tag.getString("Texture"));
        }
    }

    /**
     * Sends the same fields as the save data, so a client loading the chunk sees the current
     * animation state.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, provider);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        loadAdditional(tag, provider);
    }

    /**
     * The packet carries the update tag built above and is used for the sendBlockUpdated calls.
     */
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
