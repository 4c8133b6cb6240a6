/*
 * Runs a once-per-night full-moon boss event in the overworld and blocks sleeping while that event
 * is active. On each server tick, daytime clears the persisted active flag and the warning timer.
 * On a full-moon night, handleFullMoonNight first tries to spawn the Spirit in front of a player
 * whose surroundings pass isValidSpawnArea, warns everyone with a message and sound while it
 * waits, and after a cutoff teleports a random player to the surface and spawns the Spirit on
 * them. The flag in HorridFacesWorldData stops repeat spawns within a night and across restarts.
 * startGlobalHunt is a separate entry that places hunting spirits around every non-spectator
 * player.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.GAME)
public class BossSpawner {

    private static final Random RANDOM = new Random();
    private static final Logger LOG = LogManager.getLogger("FOH/BossSpawner:");

    // Local server-side variable to manage warning message intervals
    private static long nextWarningTime = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null) return;

        ServerLevel overworld = server.overworld();
        // The overworld and the allowEvent option gate the whole event; no other dimension is
        // checked.
        if (overworld == null || !JumpscareConfig.SERVER.allowEvent.get()) return;

        // Retrieve the Persistent Boolean from the save data
        HorridFacesWorldData worldData = HorridFacesWorldData.get(overworld);

        // Any daytime tick clears the persisted flag, so each full-moon night can spawn the Spirit
        // once. Resetting nextWarningTime to 0 lets the first warning of the next night fire on
        // its first eligible tick.
        if (overworld.isDay()) {
            if (worldData.isFullMoonEventActive()) {
                LOG.info("Day has come. Resetting Full Moon event state.");
                worldData.setFullMoonEventActive(false);
            }
            nextWarningTime = 0;
            return;
        }

        if (JumpscareConfig.ServerConfig.isFullMoon(overworld)) {
            // Pass the persistent data object to the logic handler
            handleFullMoonNight(overworld, worldData);
        }
    }

    private static void handleFullMoonNight(ServerLevel level, HorridFacesWorldData worldData) {
        // Check if event is already active via Persistent Data
        if (worldData.isFullMoonEventActive()) return;

        // Safety check: If the entity already exists (e.g. after a server restart), don't spawn another
        for (Entity e : level.getAllEntities()) {
            // Runs on each night tick until the flag is set, so a Spirit still in the level after
            // a restart blocks a second spawn.
            if (e instanceof SpiritOfTheHarvestMoonEntity) {
                LOG.warn("Found an existing Spirit entity, correcting flag and aborting spawn.");
                worldData.setFullMoonEventActive(true);
                return;
            }
        }

        // Constraint: Only spawn between 13100 and 16500 ticks of the day
        long time = level.getDayTime() % 24000;
        // Day time modulo 24000 must be in [13100, 16500). Day time 37500 gives 13500, which is
        // inside; 40600 gives 16600, which is past the window, so nothing more happens that night.
        if (time < 13100 || time >= 16500) return;

        /* SEARCH FOR A PLAYER WITH AREA NOT TOO LOW AND NO COLLIDERS DIRECTLY AHEAD */
        ServerPlayer targetCandidate = null;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator()) continue;

            Vec3 look = p.getLookAngle();
            // The Y of the look vector is zeroed, so the point is 8 times its horizontal part
            // ahead plus 2.5 up: 8 blocks when looking level, 4 when pitched 60 degrees, and near
            // 0 when looking straight up or down.
            Vec3 descentTargetPos = p.position().add(look.multiply(8, 0, 8)).add(0, 2.5, 0);
            BlockPos spawnCheckPos = BlockPos.containing(descentTargetPos);

            // The first player in list order whose area passes is chosen; spectators are never
            // picked.
            if (isValidSpawnArea(p, spawnCheckPos, level)) {
                targetCandidate = p;
                break;
            }
        }

        if (targetCandidate != null) {
            LOG.info("Valid candidate: {}. Spawning the Spirit.", targetCandidate.getName().getString());
            spawnSpirit(targetCandidate);
            // Setting the flag makes later ticks this night return at the top of
            // handleFullMoonNight.
            worldData.setFullMoonEventActive(true); // Permanent save
            return;
        }

        // Before 14100 ticks, warn all players every 200 ticks
        long now = level.getGameTime();
        // At most one warning per 200 ticks (10 seconds), and only while no candidate fits and day
        // time is below 14100. The timer is static, so one value serves the whole server and it is
        // not saved.
        if (time < 14100 && now > nextWarningTime) {
            level.getServer().getPlayerList().broadcastSystemMessage(Component.literal("Get out."), false);
            level.players().forEach(p -> level.playSound(null, p.blockPosition(), SoundRegistry.GET_OUT.get(), p.getSoundSource(), 1.0f, 1.0f));
            nextWarningTime = now + 200;
        }

        // From 14100 ticks on, attack a random victim forcefully
        if (time >= 14100) {
            // From 14100 up to the 16500 cutoff, a spawn is forced on a random non-spectator. If
            // there is none, the flag stays unset and the next tick tries again.
            List<ServerPlayer> players = level.players().stream().filter(p -> !p.isSpectator()).toList();
            if (!players.isEmpty()) {
                ServerPlayer victim = players.get(RANDOM.nextInt(players.size()));
                LOG.info("Time limit reached. Forcing spawn on: {}", victim.getName().getString());

                // Move victim to a safe columnar position
                int x = (int) victim.getX(), z = (int) victim.getZ();
                // If the victim's chunk is not loaded, this returns without setting the flag, and
                // the next tick picks a new victim.
                if (!level.hasChunk(x >> 4, z >> 4)) return;
                // Surface height of the column from the heightmap that ignores leaves, so the
                // victim is placed on top of the terrain.
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

                victim.teleportTo(x + 0.5, y, z + 0.5);
                victim.sendSystemMessage(Component.literal("The Spirit of the Harvest Moon demands your presence..."));

                spawnSpirit(victim);
                worldData.setFullMoonEventActive(true);
            }
        }
    }

    /**
     * Spawns a hunting spirit near every non-spectator player.
     */
    public static void startGlobalHunt(ServerLevel level) {
        LOG.warn("Global Hunt Started! Spawning hunting spirits for all non-spectator players.");
        level.players().stream()
                .filter(p -> !p.isSpectator())
                .forEach(BossSpawner::spawnHuntingSpirit);
    }

    private static void spawnHuntingSpirit(ServerPlayer target) {
        ServerLevel level = target.serverLevel();
        // A random angle and a distance in [15, 20) place the spirit on a ring around the target;
        // angle 0 with distance 17 puts it 17 blocks along +X.
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        double distance = 15.0 + RANDOM.nextDouble() * 5.0;

        double x = target.getX() + Math.cos(angle) * distance;
        double z = target.getZ() + Math.sin(angle) * distance;
        double y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z)) + 1.0;

        SpiritOfTheHarvestMoonEntity spirit = new SpiritOfTheHarvestMoonEntity(ModEntities.HARVEST_MOON_SPIRIT.get(), level);
        spirit.setPos(x, y, z);
        spirit.initializeAsHunter(target);
        level.addFreshEntity(spirit);
    }

    private static void spawnSpirit(ServerPlayer target) {
        ServerLevel level = target.serverLevel();
        Vec3 look = target.getLookAngle();
        // This is the same point isValidSpawnArea checked in the candidate case; the Spirit starts
        // 25 blocks above it and is sent down to it.
        Vec3 descentTargetPos = target.position().add(look.multiply(8, 0, 8)).add(0, 2.5, 0);
        Vec3 spawnPos = descentTargetPos.add(0, 25.0, 0); // Spawn high in the sky

        // 200 ticks is 10 seconds of paralysis at amplifier 0, not ambient and with no particles.
        target.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, 200, 0, false, false));

        SpiritOfTheHarvestMoonEntity spirit = new SpiritOfTheHarvestMoonEntity(ModEntities.HARVEST_MOON_SPIRIT.get(), level);
        spirit.setPos(spawnPos);
        spirit.setTarget(target);
        spirit.startDescending(descentTargetPos);
        level.addFreshEntity(spirit);

        Component msg = Component.literal("The Spirit of the Harvest Moon has appeared before ").append(target.getDisplayName());
        level.getServer().getPlayerList().broadcastSystemMessage(msg, false);
    }

    @SubscribeEvent
    public static void onPlayerTrySleep(CanPlayerSleepEvent event) {
        Level level = event.getLevel();
        ServerPlayer player = event.getEntity();

        boolean fullMoon = JumpscareConfig.ServerConfig.isFullMoon(level);
        // The flag lives in overworld storage, so it applies whichever dimension the bed is in; a
        // non-server level counts as inactive.
        boolean eventIsActive = level instanceof ServerLevel sl && HorridFacesWorldData.get(sl).isFullMoonEventActive();

        if (fullMoon && eventIsActive) {
            event.setProblem(Player.BedSleepingProblem.NOT_POSSIBLE_NOW);
            player.displayClientMessage(Component.literal("You can't sleep during the harvest moon"), true);
        }
    }

    private static boolean isValidSpawnArea(ServerPlayer player, BlockPos spawnCenter, ServerLevel level) {
        // Does the player see the sky?
        if (!level.canSeeSky(player.blockPosition())) return false;

        // Can the spawn-area see the sky?
        if (!level.canSeeSky(spawnCenter)) return false;

        int r = 2; // Box from -r/2 to +r around the spawn center must hold no full blocks
        // r / 2 is 1 in integer division, so the box runs from -1 to +2 on each axis, giving 4 x 4
        // x 4 = 64 positions; any full collision block rejects the area.
        for (BlockPos pos : BlockPos.betweenClosed(spawnCenter.offset(-r/2, -r/2, -r/2), spawnCenter.offset(r, r, r))) {
            if (level.getBlockState(pos).isCollisionShapeFullBlock(level, pos)) return false;
        }

        // Is there line of sight between the player and spawn-area?
        Vec3 start = player.getEyePosition();
        Vec3 end = Vec3.atCenterOf(spawnCenter);
        // The ray runs from the eyes to the centre of the spawn block, checks block colliders only
        // and ignores fluids; any block hit fails the check.
        ClipContext ctx = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.of(player));
        return level.clip(ctx).getType() != HitResult.Type.BLOCK;
    }
}
