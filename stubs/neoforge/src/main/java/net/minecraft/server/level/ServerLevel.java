// Stand-in for Minecraft 1.21.1's ServerLevel (not the game): the server's level; ticks time, entities and
// block entities, prints what changes and passes it to the client copy (as packets would).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.standin.Out;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private Listener client;
    private boolean quiet;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return players; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public void setDayTime(long time) { dayTime = time; }
    public void setGameTime(long time) { gameTime = time; }

    /**
     * Both clocks always advance here, and only entities and block entities tick; Minecraft holds
     * day time when the daylight-cycle rule is off and also ticks weather, scheduled ticks and
     * chunks.
     */
    public void tick() {
        gameTime++;
        dayTime++;
        tickEntities();
        tickBlockEntities();
    }

    public void addPlayer(ServerPlayer player) {
        player.setLevel(this);
        if (!players.contains(player)) players.add(player);
        entities.put(player.getId(), player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        entities.remove(player.getId());
    }

    public int fill(BlockPos a, BlockPos b, BlockState state) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(a, b)) if (setBlockQuietly(p, state)) n++;
        Out.line("filled " + n + " blocks with " + state + " from " + a.toShortString() + " to " + b.toShortString());
        return n;
    }

    public void quietly(Runnable work) { quiet = true; try { work.run(); } finally { quiet = false; } }

    private boolean setBlockQuietly(BlockPos p, BlockState state) { quiet = true; try { return setBlockAndUpdate(p, state); } finally { quiet = false; } }

    @Override
    protected void blockChanged(BlockPos pos, BlockState old, BlockState now, int flags) {
        if (!quiet) Out.line("block set " + pos.toShortString() + " " + now);
        if (client != null) client.serverBlockChanged(pos, now);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        if (client != null && be != null) {
            ClientboundBlockEntityDataPacket pkt = be.getUpdatePacket();
            if (pkt != null) client.serverBlockEntityData(pkt);
        }
    }

    @Override
    protected void entityAdded(Entity e) {
        if (!quiet) Out.line(String.format(Locale.ROOT, "entity added %s #%d at %.2f %.2f %.2f", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()), e.getId(), e.getX(), e.getY(), e.getZ()));
        if (client != null) client.serverEntityAdded(e);
    }

    @Override
    protected void entityLeft(Entity e) {
        if (e.getRemovalReason() != null && e.getRemovalReason().shouldDestroy())
            Out.line("entity removed " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " #" + e.getId() + " (" + e.getRemovalReason().name().toLowerCase(Locale.ROOT) + ")");
        if (client != null) client.serverEntityRemoved(e);
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Out.line(String.format(Locale.ROOT, "particle %s at %.2f %.2f %.2f count %d", BuiltInRegistries.PARTICLE_TYPE.getKey(type.getType()), x, y, z, count));
        if (client != null) client.serverParticles(type, x, y, z, count, dx, dy, dz, speed);
        // This gives 1 when any player is present; Minecraft returns how many players within range
        // were sent the particles.
        return players.isEmpty() ? 0 : 1;
    }

    public void setClient(Listener client) { this.client = client; }

    public interface Listener {
        void serverBlockChanged(BlockPos pos, BlockState state);
        void serverBlockEntityData(ClientboundBlockEntityDataPacket pkt);
        void serverEntityAdded(Entity e);
        void serverEntityRemoved(Entity e);
        void serverParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed);
    }
}
