// Stand-in for Minecraft 1.21.1's MinecraftServer (not the game): the integrated single-player server with one
// flat overworld, the player list, the ops, the command dispatcher and the world save under <gameDir>/world.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.standin.Out;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Map<String, Integer> ops = new HashMap<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager(ResourceManager.classpath("data"));
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        this.worldDir = gameDir.resolve("world");
        this.overworld = new ServerLevel(this, new DimensionDataStorage(worldDir.resolve("data"), registryAccess()));
        loadWorld();
    }

    public ServerLevel overworld() { return overworld; }
    /**
     * Only the overworld exists here; Minecraft also holds the nether and the end.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public PlayerList getPlayerList() { return playerList; }
    public CommandDispatcher<CommandSourceStack> dispatcher() { return commands.getDispatcher(); }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    /**
     * This is always the built-in registries here; Minecraft's registry access also holds the
     * registries loaded from the world's data packs.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    private boolean singleplayer = true;
    public boolean isSingleplayer() { return singleplayer; }
    private GameProfile host; // the first player to join hosts the single-player world; later ones are LAN guests
    public boolean isSingleplayerOwner(GameProfile profile) { return singleplayer && profile.equals(host); }
    public void setSingleplayer(boolean value) { singleplayer = value; } // host: tests make the game one that is not single player
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    public void tickLevels() {
        tickCount++;
        for (ServerLevel level : getAllLevels()) level.tick();
    }

    public void runCommand(CommandSourceStack source, String line) {
        String cmd = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher().execute(cmd, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    /**
     * A player with no entry gets level 4 here; Minecraft gives a player who is not an op level 0.
     */
    public int getProfilePermissions(ServerPlayer player) { return ops.getOrDefault(player.getScoreboardName(), 4); }

    public void setOpLevel(ServerPlayer player, int level) {
        ops.put(player.getScoreboardName(), Math.max(0, Math.min(4, level)));
        Out.line(player.getScoreboardName() + " has permission level " + getProfilePermissions(player));
    }

    public ServerPlayer loginPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        if (host == null) host = player.getGameProfile();
        player.setPos(0.5, 64, 0.5);
        Path file = worldDir.resolve("playerdata").resolve(player.getUUID() + ".dat");
        if (Files.exists(file)) {
            try { player.loadPlayer(NbtIo.readCompressed(file)); } catch (IOException e) { Out.line("Failed to load player data for " + name + ": " + e); }
        }
        playerList.add(player);
        overworld.addPlayer(player);
        return player;
    }

    public void logoutPlayer(ServerPlayer player) {
        savePlayer(player);
        playerList.remove(player);
        player.serverLevel().removePlayer(player);
    }

    /**
     * Everything goes into one level.dat here; Minecraft keeps only the level data there and
     * stores blocks, block entities and entities in region files.
     */
    public void save() {
        CompoundTag root = new CompoundTag();
        root.putLong("Time", overworld.getGameTime());
        root.putLong("DayTime", overworld.getDayTime());
        CompoundTag opsTag = new CompoundTag();
        ops.forEach(opsTag::putInt);
        root.put("Ops", opsTag);
        ListTag blocks = new ListTag(), bes = new ListTag(), ents = new ListTag();
        overworld.changedBlocks().forEach((pos, state) -> blocks.add(saveBlock(pos, state)));
        for (BlockEntity be : overworld.blockEntities()) bes.add(be.saveWithId(registryAccess()));
        for (Entity e : overworld.getAllEntities()) {
            CompoundTag t = new CompoundTag();
            if (e.save(t)) ents.add(t);
        }
        root.put("Blocks", blocks);
        root.put("BlockEntities", bes);
        root.put("Entities", ents);
        try { NbtIo.writeCompressed(root, worldDir.resolve("level.dat")); } catch (IOException e) { throw new RuntimeException("Could not save the world", e); }
        overworld.getDataStorage().save();
        for (ServerPlayer p : playerList.getPlayers()) savePlayer(p);
        Out.line("Saved the world");
    }

    private void savePlayer(ServerPlayer p) {
        try { NbtIo.writeCompressed(p.savePlayer(), worldDir.resolve("playerdata").resolve(p.getUUID() + ".dat")); } catch (IOException e) { Out.line("Failed to save player data for " + p.getScoreboardName() + ": " + e); }
    }

    private static CompoundTag saveBlock(BlockPos pos, BlockState state) {
        CompoundTag t = new CompoundTag();
        t.putInt("x", pos.getX());
        t.putInt("y", pos.getY());
        t.putInt("z", pos.getZ());
        t.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        CompoundTag props = new CompoundTag();
        state.getValues().forEach((p, v) -> props.putString(p.getName(), v.toString()));
        t.put("Properties", props);
        return t;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState loadBlock(CompoundTag t) {
        ResourceLocation id = ResourceLocation.tryParse(t.getString("Name"));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.get(id);
        if (block == null) return null;
        BlockState state = block.defaultBlockState();
        CompoundTag props = t.getCompound("Properties");
        for (Property p : state.getValues().keySet()) {
            Comparable v = p.parseValue(props.getString(p.getName()));
            if (v != null) state = state.setValue(p, v);
        }
        return state;
    }

    private void loadWorld() {
        Path file = worldDir.resolve("level.dat");
        if (!Files.exists(file)) return;
        CompoundTag root;
        try { root = NbtIo.readCompressed(file); } catch (IOException e) { Out.line("Failed to load the world: " + e); return; }
        overworld.setGameTime(root.getLong("Time"));
        overworld.setDayTime(root.getLong("DayTime"));
        CompoundTag opsTag = root.getCompound("Ops");
        for (String k : opsTag.getAllKeys()) ops.put(k, opsTag.getInt(k));
        overworld.quietly(() -> {
            ListTag blocks = root.getList("Blocks", Tag.TAG_COMPOUND);
            for (int i = 0; i < blocks.size(); i++) {
                CompoundTag t = blocks.getCompound(i);
                BlockState state = loadBlock(t);
                if (state != null) overworld.setBlock(new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z")), state, Block.UPDATE_ALL);
            }
            ListTag bes = root.getList("BlockEntities", Tag.TAG_COMPOUND);
            for (int i = 0; i < bes.size(); i++) {
                CompoundTag t = bes.getCompound(i);
                BlockPos pos = new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z"));
                BlockEntity be = BlockEntity.loadStatic(pos, overworld.getBlockState(pos), t, registryAccess());
                if (be != null) overworld.setBlockEntity(be);
            }
            ListTag ents = root.getList("Entities", Tag.TAG_COMPOUND);
            for (int i = 0; i < ents.size(); i++) EntityType.create(ents.getCompound(i), overworld).ifPresent(overworld::addFreshEntity);
        });
        Out.line("Loaded the world: day time " + overworld.getDayTime() + ", " + overworld.blockEntities().size() + " block entities, entities " + java.util.stream.StreamSupport.stream(overworld.getAllEntities().spliterator(), false).map(e -> BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " #" + e.getId()).toList());
    }
}
