// Stand-in for Minecraft 1.20.1's MinecraftServer (not the game): the single-player server of the stand-in host: one flat overworld,
// its players and op levels, ticks (the launcher posts Forge's tick and login events around them), the command dispatcher, saving under <gameDir>/world,
// and the host actions the console lines map on (fill, give, hit, use, time, teleport).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.VanillaEntries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.standin.Out;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MinecraftServer {
    public static final double ENTITY_REACH = 3.0;
    private final Path gameDir, worldDir;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Map<ServerPlayer, Integer> opLevels = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
        this.worldDir = gameDir.resolve("world");
        this.overworld = new ServerLevel(this, worldDir);
        CompoundTag saved = read(worldDir.resolve("level.dat"));
        if (saved != null) { overworld.load(saved); Out.line("loaded the world: day time " + overworld.m_46468_() + ", " + overworld.blockEntities().size() + " block entities, entities " + overworld.entityList()); }
    }

    public Path gameDir() { return gameDir; }
    public ServerLevel m_129783_() { return overworld; } // overworld
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); } // getAllLevels
    public PlayerList m_6846_() { return playerList; } // getPlayerList
    private boolean singleplayer = true;
    public boolean m_129792_() { return singleplayer; } // isSingleplayer
    private GameProfile host; // the first player to join hosts the single-player world; later ones are LAN guests
    public boolean m_7779_(GameProfile profile) { return singleplayer && profile.equals(host); } // isSingleplayerOwner
    public void setSingleplayer(boolean value) { singleplayer = value; } // host: tests make the game one that is not single player
    public ServerAdvancementManager m_129889_() { return advancements; } // getAdvancements
    public CommandDispatcher<CommandSourceStack> dispatcher() { return dispatcher; }
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, null); } // createCommandSourceStack
    public CommandSourceStack sourceFor(ServerPlayer player) { return new CommandSourceStack(this, player); }
    public int opLevel(ServerPlayer p) { return opLevels.getOrDefault(p, 0); }
    public void setOpLevel(ServerPlayer p, int level) { opLevels.put(p, Math.max(0, Math.min(4, level))); Out.line(p.name() + " permission level is now " + opLevel(p)); }

    // ---- players
    public ServerPlayer loginPlayer(String name) {
        ServerPlayer p = new ServerPlayer(this, overworld, name);
        if (host == null) host = p.m_36316_();
        // New players start at a fixed 0.5, 64, 0.5 rather than at the world spawn as in the game;
        // a saved player file read next overrides this.
        p.m_6034_(0.5, 64, 0.5);
        p.xo = 0.5; p.yo = 64; p.zo = 0.5;
        // Player files are named by player name here; the game names them by UUID.
        CompoundTag data = read(worldDir.resolve("playerdata").resolve(name + ".dat"));
        if (data != null) p.m_20258_(data);
        opLevels.put(p, 4);
        playerList.m_11314_().add(p);
        overworld.m_7967_(p);
        Out.line(name + " joined the game");
        return p;
    }
    public void logoutPlayer(ServerPlayer p) {
        write(worldDir.resolve("playerdata").resolve(p.name() + ".dat"), p.m_20240_(new CompoundTag()));
        playerList.m_11314_().remove(p);
        p.m_284548_().removePlayer(p);
        Out.line(p.name() + " left the game");
    }

    // ---- ticking and commands
    public void tickLevels() {
        for (ServerLevel level : m_129785_()) level.tick();
        tickCount++;
    }
    public void runCommand(CommandSourceStack source, String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        try { dispatcher.execute(input, source); }
        catch (CommandSyntaxException e) { source.m_81352_(Component.m_237113_(e.getMessage())); }
        catch (RuntimeException e) { source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e)); }
    }

    // ---- saving
    public void saveAll() {
        write(worldDir.resolve("level.dat"), overworld.save());
        for (ServerPlayer p : playerList.m_11314_()) write(worldDir.resolve("playerdata").resolve(p.name() + ".dat"), p.m_20240_(new CompoundTag()));
        try { overworld.m_8895_().save(); } catch (IOException e) { throw new UncheckedIOException(e); }
        Out.line("saved the world");
    }
    private static CompoundTag read(Path file) {
        if (!Files.isRegularFile(file)) return null;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) { return CompoundTag.read(in); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }
    private static void write(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(file.getParent());
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) { tag.write(out); }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    // ---- host actions of the console
    public int fill(int x1, int y1, int z1, int x2, int y2, int z2, String blockName) {
        BlockState state = ServerLevel.parseState(blockName.contains(":") ? blockName : "minecraft:" + blockName);
        if (state == null) { Out.line("fill: unknown block " + blockName); return 0; }
        int n = 0;
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) if (overworld.setBlock(pos, state, 2 | 128)) n++;
        Out.line("filled " + n + " blocks with " + state);
        return n;
    }
    public void setDayTime(long time) { for (ServerLevel l : m_129785_()) l.setDayTime(time); Out.line("time set to " + time); }
    public void teleport(ServerPlayer p, double x, double y, double z, Float yaw, Float pitch) {
        if (yaw != null) p.m_146922_(yaw);
        if (pitch != null) p.m_146926_(pitch);
        p.m_6021_(x, y, z);
    }
    public boolean give(ServerPlayer p, String itemName, int count) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemName.contains(":") ? itemName : "minecraft:" + itemName));
        if (item == null) { Out.line("give: unknown item " + itemName); return false; }
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, count));
        Out.line(p.name() + " holds " + count + " " + item);
        return true;
    }
    // A hostile mob appears in front of the player and hits it.
    public void hit(ServerPlayer p) {
        Zombie z = VanillaEntries.ZOMBIE.m_20615_(p.m_9236_());
        Vec3 at = p.m_20182_().m_82549_(p.m_20154_().m_82542_(1, 0, 1).m_82541_());
        z.m_6034_(at.f_82479_, p.m_20186_(), at.f_82481_);
        z.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, p.m_146892_());
        p.m_9236_().m_7967_(z);
        p.m_6469_(new DamageSource("mob", z), 2.0F);
    }
    // Right-clicks the pickable entity the player looks at (within reach).
    public InteractionResult use(ServerPlayer p) {
        Entity target = lookedAtEntity(p, ENTITY_REACH);
        if (target == null) { Out.line("use: no entity in sight"); return InteractionResult.PASS; }
        InteractionResult r = target.m_6096_(p, InteractionHand.MAIN_HAND);
        Out.line("use on " + target + ": " + r.name().toLowerCase(Locale.ROOT));
        return r;
    }
    public static Entity lookedAtEntity(Entity viewer, double reach) {
        Vec3 eye = viewer.m_146892_(), end = eye.m_82549_(viewer.m_20154_().m_82490_(reach));
        double blockDist = viewer.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(eye, end, net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, viewer)).m_82450_().m_82557_(eye);
        Entity best = null; double bestD = blockDist;
        for (Entity e : viewer.m_9236_().entityList()) {
            if (e == viewer || !e.m_6087_()) continue;
            AABB box = e.m_20191_().inflate(0.3);
            var t = box.clipFraction(eye, end);
            if (t.isPresent()) { double d = end.m_82546_(eye).m_82490_(t.get()).m_82553_(); if (d * d <= bestD) { bestD = d * d; best = e; } }
        }
        return best;
    }
}
