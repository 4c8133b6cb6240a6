// Stand-in for Minecraft 1.20.1's ServerLevel (not the game): the server's world; ticks time, entities and block-entity tickers,
// prints each observable change (block set, entity added/removed, sound, particle), and saves/loads itself under <gameDir>/world.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.standin.Out;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    // Host: positions whose block entity asked for a client update (sendBlockUpdated), for the client mirror.
    public final Set<BlockPos> pendingBlockUpdates = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, Path worldDir) {
        super(false, new Storage());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public List<ServerPlayer> m_6907_() { return players; }
    public Iterable<Entity> m_8583_() { return entityList(); } // getAllEntities
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    public Storage storage() { return storage; }

    @Override protected void onBlockChanged(BlockPos pos, BlockState old, BlockState now) { Out.line("block set " + pos + " " + now); }
    /**
     * Only positions that hold a block entity are recorded, and flags are ignored; Minecraft's
     * ServerLevel marks every changed position so it is sent to the players watching that chunk.
     */
    @Override public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { if (blockEntities.containsKey(pos)) pendingBlockUpdates.add(pos); }
    @Override protected void onEntityAdded(Entity e) {
        if (e instanceof ServerPlayer p && !players.contains(p)) players.add(p);
        Out.line(String.format(Locale.ROOT, "entity added %s at %.2f %.2f %.2f", e, e.m_20185_(), e.m_20186_(), e.m_20189_()));
    }
    @Override protected void onEntityRemoved(Entity e, Entity.RemovalReason reason) {
        if (e instanceof ServerPlayer p) players.remove(p);
        Out.line("entity removed " + e + " (" + reason.name().toLowerCase(Locale.ROOT) + ")");
    }
    // Host: takes a player out of the level without the removal line (logout).
    public void removePlayer(ServerPlayer p) { players.remove(p); entities.remove(p.m_19879_()); }

    /**
     * The except player is ignored and nothing goes to any client; Minecraft sends the sound to
     * nearby players other than except.
     */
    @Override public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Out.line(String.format(Locale.ROOT, "sound %s at %.2f %.2f %.2f %s volume %.2f pitch %.2f", sound, x, y, z, source.getName(), volume, pitch));
    }

    /**
     * Returns the count of every player in this level, however far away; Minecraft counts only the
     * players close enough to be sent the particles.
     */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        Out.line(String.format(Locale.ROOT, "particle %s at %.2f %.2f %.2f count %d", BuiltInRegistries.PARTICLE_TYPE.m_7981_(options.m_6012_()), x, y, z, count));
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91073_ != null && mc.serverLevel() == this) mc.particleEngine().spawnFromServer(options, x, y, z, count, dx, dy, dz, speed);
        return players.size();
    }

    public void setGameTime(long t) { gameTime = t; }
    // One server tick: time, then entities (players included), then block-entity tickers.
    public void tick() {
        // Day time always advances here; Minecraft advances it only while the doDaylightCycle game
        // rule is on.
        gameTime++; dayTime++;
        for (Entity e : entityList()) if (!e.m_213877_()) e.m_8119_();
        for (BlockEntity be : blockEntities()) {
            if (be.m_58901_() || !(be.m_58900_().m_60734_() instanceof EntityBlock eb)) continue;
            tickBlockEntity(eb, be);
        }
    }
    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock eb, T be) {
        BlockEntityTicker<T> ticker = eb.m_142354_(this, be.m_58900_(), (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), be.m_58900_(), be);
    }

    // ---- save and load (host)
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128356_("GameTime", gameTime); t.m_128356_("DayTime", dayTime);
        CompoundTag blocks = new CompoundTag(); int i = 0;
        Map<BlockPos, BlockState> sorted = new TreeMap<>(java.util.Comparator.comparingLong(BlockPos::m_121878_));
        sorted.putAll(storage.changed);
        for (Map.Entry<BlockPos, BlockState> e : sorted.entrySet()) {
            CompoundTag b = new CompoundTag();
            b.m_128405_("x", e.getKey().m_123341_()); b.m_128405_("y", e.getKey().m_123342_()); b.m_128405_("z", e.getKey().m_123343_());
            b.m_128359_("state", e.getValue().toString());
            blocks.m_128365_(Integer.toString(i++), b);
        }
        t.m_128365_("Blocks", blocks);
        CompoundTag bes = new CompoundTag(); i = 0;
        for (BlockEntity be : blockEntities()) bes.m_128365_(Integer.toString(i++), be.m_187480_());
        t.m_128365_("BlockEntities", bes);
        CompoundTag ents = new CompoundTag(); i = 0;
        for (Entity e : entityList()) {
            if (e instanceof Player) continue;
            CompoundTag et = e.m_20240_(new CompoundTag());
            et.m_128359_("id", e.typeId());
            ents.m_128365_(Integer.toString(i++), et);
        }
        t.m_128365_("Entities", ents);
        return t;
    }
    public void load(CompoundTag t) {
        gameTime = t.m_128454_("GameTime"); dayTime = t.m_128454_("DayTime");
        CompoundTag blocks = t.m_128469_("Blocks");
        for (String k : blocks.keySet()) {
            CompoundTag b = blocks.m_128469_(k);
            BlockState state = parseState(b.m_128461_("state"));
            if (state != null) setBlockQuietly(new BlockPos(b.m_128451_("x"), b.m_128451_("y"), b.m_128451_("z")), state);
        }
        CompoundTag bes = t.m_128469_("BlockEntities");
        for (String k : bes.keySet()) {
            CompoundTag bt = bes.m_128469_(k);
            BlockPos pos = new BlockPos(bt.m_128451_("x"), bt.m_128451_("y"), bt.m_128451_("z"));
            BlockEntity be = blockEntities.get(pos);
            if (be != null) be.m_142466_(bt);
        }
        CompoundTag ents = t.m_128469_("Entities");
        for (String k : ents.keySet()) {
            CompoundTag et = ents.m_128469_(k);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(new ResourceLocation(et.m_128461_("id")));
            if (type == null) continue;
            Entity e = type.m_20615_(this);
            if (e == null) continue;
            e.m_20258_(et);
            entities.put(e.m_19879_(), e);
        }
    }
    private void setBlockQuietly(BlockPos pos, BlockState state) {
        var old = storage.changed.get(pos);
        storage.changed.put(pos, state);
        if (state.getLightEmission(this, pos) > 0) storage.emitters.add(pos);
        if (!state.m_60795_()) storage.topY = Math.max(storage.topY, pos.m_123342_());
        if (old == null && state.m_60734_() instanceof EntityBlock eb) { BlockEntity be = eb.m_142194_(pos, state); if (be != null) setBlockEntity(be); }
    }
    // Parses "ns:block[key=value,...]".
    public static BlockState parseState(String s) {
        int b = s.indexOf('[');
        Block block = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(b < 0 ? s : s.substring(0, b)));
        if (block == null) return null;
        if (b < 0) return block.m_49966_();
        Map<String, Comparable<?>> values = new TreeMap<>(block.m_49966_().values());
        for (String kv : s.substring(b + 1, s.length() - 1).split(",")) {
            String[] p = kv.split("=", 2);
            values.put(p[0], p[1].matches("-?\\d+") ? (Comparable<?>) Integer.valueOf(p[1]) : p[1].equals("true") || p[1].equals("false") ? Boolean.valueOf(p[1]) : p[1]);
        }
        return new BlockState(block, values);
    }
}
