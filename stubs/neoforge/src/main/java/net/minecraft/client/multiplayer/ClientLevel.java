// Stand-in for Minecraft 1.21.1's ClientLevel (not the game): the client's copy of the server level. It takes
// block changes, block-entity updates, entities and particles as the server's packets would bring them,
// and copies positions, synched data and effects each client tick.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level implements ServerLevel.Listener {
    private final Minecraft minecraft;
    private final ServerLevel server;
    private final List<LocalPlayer> players = new ArrayList<>();

    public ClientLevel(Minecraft minecraft, ServerLevel server) {
        super(true);
        this.minecraft = minecraft;
        this.server = server;
        gameTime = server.getGameTime();
        dayTime = server.getDayTime();
        server.changedBlocks().forEach((pos, state) -> setBlock(pos, state, Block.UPDATE_ALL));
        for (BlockEntity be : server.blockEntities()) {
            BlockEntity mine = getBlockEntity(be.getBlockPos());
            if (mine != null) mine.handleUpdateTag(be.getUpdateTag(registryAccess()), registryAccess());
        }
        for (Entity e : server.getAllEntities()) serverEntityAdded(e);
        server.setClient(this);
    }

    @Override public List<LocalPlayer> players() { return players; }
    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }

    public void addPlayer(LocalPlayer player) {
        players.add(player);
        entities.put(player.getId(), player);
    }

    public void disconnect() { server.setClient(null); }

    /**
     * The game's ClientLevel has no such method; its entities follow movement packets with
     * interpolation. Here server state is copied directly on each call. If the local player moved
     * and the server sent no move since the last call, the client's position, rotation and motion
     * go to the server player; otherwise the server's position and rotation overwrite the
     * client's.
     */
    public void syncFromServer() {
        gameTime = server.getGameTime();
        dayTime = server.getDayTime();
        for (Entity e : server.getAllEntities()) {
            Entity mine = getEntity(e.getId());
            if (mine == null) continue;
            if (e instanceof ServerPlayer sp && mine instanceof LocalPlayer lp) {
                if (lp.movedByClient && !sp.moveSentToClient) {
                    sp.setPos(lp.position());
                    sp.setYRot(lp.getYRot());
                    sp.setXRot(lp.getXRot());
                    sp.setDeltaMovement(lp.getDeltaMovement());
                } else {
                    lp.setPos(sp.position());
                    lp.setYRot(sp.getYRot());
                    lp.setXRot(sp.getXRot());
                }
                sp.moveSentToClient = false;
                lp.movedByClient = false;
            } else {
                mine.setPos(e.position());
                mine.setYRot(e.getYRot());
                mine.setXRot(e.getXRot());
                mine.getEntityData().copyFrom(e.getEntityData());
            }
            if (e instanceof LivingEntity le && mine instanceof LivingEntity ml) ml.copyEffectsFrom(le);
        }
    }

    public void tickClient() {
        tickEntities();
        tickBlockEntities();
    }

    @Override public void serverBlockChanged(BlockPos pos, BlockState state) { setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public void serverBlockEntityData(ClientboundBlockEntityDataPacket pkt) {
        BlockEntity be = getBlockEntity(pkt.getPos());
        if (be != null) be.onDataPacket(pkt, registryAccess());
    }

    @Override
    public void serverEntityAdded(Entity e) {
        // Server players are never copied here, so other players get no client copy, whereas the
        // game adds them as remote players.
        if (e instanceof ServerPlayer || getEntity(e.getId()) != null) return;
        Entity copy = e.getType().create(this);
        if (copy == null) return;
        copy.setId(e.getId());
        copy.setUUID(e.getUUID());
        copy.setPos(e.position());
        copy.setYRot(e.getYRot());
        copy.setXRot(e.getXRot());
        copy.getEntityData().copyFrom(e.getEntityData());
        addFreshEntity(copy);
    }

    @Override
    public void serverEntityRemoved(Entity e) {
        Entity mine = getEntity(e.getId());
        if (mine != null && !(mine instanceof LocalPlayer)) mine.remove(e.getRemovalReason() == null ? Entity.RemovalReason.DISCARDED : e.getRemovalReason());
    }

    @Override
    public void serverParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (count == 0) { minecraft.particleEngine.createParticle(type, x, y, z, dx * speed, dy * speed, dz * speed); return; }
        for (int i = 0; i < count; i++) {
            minecraft.particleEngine.createParticle(type, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
    }
}
