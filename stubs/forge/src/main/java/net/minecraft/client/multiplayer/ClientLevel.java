// Stand-in for Minecraft 1.20.1's ClientLevel (not the game): the client's mirror of the server level: the same blocks, block entities
// made on the client and fed their update tags, entity copies made from their types with the synched data copied.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final ClientGamePacketListener listener;
    private LocalPlayer player;

    public ClientLevel(ServerLevel server, ClientGamePacketListener listener) { super(true, server.storage()); this.server = server; this.listener = listener; }

    public void setPlayer(LocalPlayer player) { this.player = player; }
    public ServerLevel serverLevel() { return server; }
    /**
     * Lists only the one local player, unlike the game, which lists every player the client knows.
     */
    @Override public List<? extends Player> m_6907_() { return player == null ? List.of() : List.of(player); }
    @Override public Entity m_6815_(int id) { return player != null && player.m_19879_() == id ? player : super.m_6815_(id); }

    // Host: brings the mirror up to date with the server level, as the game's packets would.
    @SuppressWarnings("unchecked")
    public void syncFromServer() {
        gameTime = server.m_46467_(); dayTime = server.m_46468_();
        Set<BlockPos> serverBes = new HashSet<>();
        for (BlockEntity sbe : server.blockEntities()) {
            BlockPos pos = sbe.m_58899_();
            serverBes.add(pos);
            BlockEntity cbe = blockEntities.get(pos);
            if (cbe == null || cbe.m_58903_() != sbe.m_58903_()) {
                cbe = sbe.m_58903_().m_155264_(pos, sbe.m_58900_());
                setBlockEntity(cbe);
                cbe.handleUpdateTag(sbe.m_5995_());
            }
            cbe.setBlockState(sbe.m_58900_());
        }
        blockEntities.keySet().removeIf(p -> { if (serverBes.contains(p)) return false; blockEntities.get(p).m_7651_(); return true; });
        for (BlockPos pos : server.pendingBlockUpdates) {
            BlockEntity sbe = server.m_7702_(pos);
            Packet<ClientGamePacketListener> pkt = sbe == null ? null : sbe.m_58483_();
            if (pkt != null) pkt.m_5797_(listener);
        }
        server.pendingBlockUpdates.clear();
        Set<Integer> serverIds = new HashSet<>();
        for (Entity se : server.entityList()) {
            if (se instanceof Player) continue;
            serverIds.add(se.m_19879_());
            mirror(se);
        }
        entities.keySet().removeIf(id -> !serverIds.contains(id));
    }
    // Host: makes or updates the client copy of a server entity (type, id, UUID, position, rotation, synched data).
    public void mirror(Entity se) {
        Entity ce = entities.get(se.m_19879_());
        if (ce == null) {
            ce = se.m_6095_().m_20615_(this);
            if (ce == null) return;
            ce.m_20234_(se.m_19879_()); ce.m_20084_(se.m_20148_());
            ce.m_6021_(se.m_20185_(), se.m_20186_(), se.m_20189_());
            entities.put(ce.m_19879_(), ce);
        }
        ce.xo = ce.m_20185_(); ce.yo = ce.m_20186_(); ce.zo = ce.m_20189_();
        ce.m_6034_(se.m_20185_(), se.m_20186_(), se.m_20189_());
        ce.m_146922_(se.m_146908_()); ce.m_146926_(se.m_146909_());
        ce.m_20088_().copyFrom(se.m_20088_());
    }
    // Host: one client tick of the entity copies.
    public void tickEntities() { for (Entity e : entityList()) if (!e.m_213877_()) e.m_8119_(); }
}
