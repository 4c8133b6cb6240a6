/*
 * Runs the Harvest Moon boss event in the overworld from the END phase of each server tick. While
 * the config switch is off, it tears down any event state. In the branch logged as day, it clears
 * the persisted active flag in HorridFacesWorldData and the static warning timer. On full-moon
 * nights, handleFullMoonNight spawns one descending spirit in front of the first player whose
 * surroundings pass isValidSpawnArea. Once the time of day reaches 14100, it instead teleports a
 * random non-spectator to the surface and spawns the spirit there. The active flag, set after a
 * spawn, blocks further spawns and refuses beds until the day branch resets it. startGlobalHunt
 * separately spawns a hunting spirit around every non-spectator.
 */
package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Entities.SpiritOfTheHarvestMoonEntity;
import Nihil.Mods.horrid_faces.Horrid_faces;
import Nihil.Mods.horrid_faces.Network.HFNetwork;
import Nihil.Mods.horrid_faces.Network.msg.SyncCameraStateS2C;
import Nihil.Mods.horrid_faces.Registry.ModEntities;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "horrid_faces")
public class BossSpawner {

    private static final Random RANDOM = new Random();
    private static final Logger LOG = LogManager.getLogger("HorridFaces/BossSpawner:");

    /**
     * Game time (m_46467_) after which the next "Get out." warning may be sent. It is static and
     * not saved with the world, and a value of 0 makes the next warning immediate.
     */
    private static long nextWarningTime = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) { return; }

        ServerLevel overworld = event.getServer().m_129783_();
        if (overworld == null) { return; }

        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            // This runs on every tick while the switch is off, but it only sends packets when it
            // actually changed something.
            disableHarvestMoonEvent(overworld);
            return;
        }

        HorridFacesWorldData worldData = HorridFacesWorldData.get(overworld);

        if (overworld.m_46461_()) {
            if (worldData.isFullMoonEventActive()) {
                LOG.info("Day has come. Resetting Full Moon event state.");
                // Clearing the flag here is what lets the next full-moon night spawn again.
                worldData.setFullMoonEventActive(false);
            }
            nextWarningTime = 0;
            return;
        }

        if (JumpscareConfig.ServerConfig.isFullMoon(overworld)) {
            handleFullMoonNight(overworld, worldData);
        }
    }

    private static void handleFullMoonNight(ServerLevel level, HorridFacesWorldData worldData) {
        // No need to call isHarvestMoonEventEnabled here, as the calling method already does
        if (worldData.isFullMoonEventActive()) return;

        // Scans every loaded entity on each night tick until a spawn happens, so a leftover spirit
        // restores the flag instead of causing a second spawn.
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof SpiritOfTheHarvestMoonEntity) {
                LOG.warn("Found an existing Spirit entity, but worldData flag was false. Correcting flag and aborting spawn.");
                worldData.setFullMoonEventActive(true);
                return;
            }
        }

        // Time of day is taken from m_46468_ modulo 24000. Spawning is tried only while 13100 <=
        // time < 16500, so a night that reaches 16500 with no spawn gets none.
        long time = level.m_46468_() % 24000;
        if (time < 13100 || time >= 16500) return;

        ServerPlayer targetCandidate = null;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) continue;

            Vec3 lookVec = player.m_20154_();
            // The look vector's vertical part is dropped, but its horizontal part is not rescaled.
            // The point is therefore 8 blocks ahead only when the player looks level. At a 60
            // degree pitch the horizontal length is 0.5, so the point lands 4 blocks ahead and 2.5
            // blocks up.
            Vec3 descentTargetPos = player.m_20182_()
                                          .m_82549_(lookVec.m_82542_(8, 0, 8))
                                          .m_82520_(0, 2.5, 0);

            BlockPos spawnCheckPos = BlockPos.m_274446_(descentTargetPos);

            if (isValidSpawnArea(player, spawnCheckPos, level)) {
                targetCandidate = player;
                break;
            }
        }

        if (targetCandidate != null) {
            LOG.info("Valid candidate found: {}. Spawning the Spirit.", targetCandidate.m_7755_().getString());
            spawnSpirit(targetCandidate);
            worldData.setFullMoonEventActive(true);
            return;
        }

        long currentTime = level.m_46467_();
        // Warnings go to the whole server only before 14100, at most once per 200 game ticks. With
        // nextWarningTime at 0, the first warning comes at once, giving about five over the
        // 1000-tick window.
        if (time < 14100 && currentTime > nextWarningTime) {
            level.m_7654_().m_6846_().m_240416_(Component.m_237113_("Get out."), false);
            level.m_6907_().forEach(p -> level.m_5594_(null, p.m_20183_(), SoundRegistry.GET_OUT.get(), p.m_5720_(), 1.0F, 1.0F));
            nextWarningTime = currentTime + 200;
        }

        // A candidate from the loop above is still preferred after 14100, so this path runs only
        // when none qualified that tick.
        if (time >= 14100) {
            // --- FORCE SPAWN IMMEDIATE (Time limit reached) ---
            List<ServerPlayer> allPlayers = level.m_6907_().stream().filter(p -> !p.m_5833_()).toList();
            if (!allPlayers.isEmpty()) {
                ServerPlayer victim = allPlayers.get(RANDOM.nextInt(allPlayers.size()));
                LOG.info("Time limit reached. Forcing spawn on player: {}", victim.m_7755_().getString());

                // The int cast truncates toward zero, so a victim at x = -3.7 is placed at -2.5,
                // not in the block they stood in.
                int x = (int) victim.m_20185_();
                int z = (int) victim.m_20189_();

                // When m_7232_ is false for chunk coordinates (x >> 4, z >> 4), the method returns
                // without setting the flag, so the next tick draws a new random victim.
                if (!level.m_7232_(x >> 4, z >> 4)) return;

                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                victim.m_6021_(x + 0.5, y, z + 0.5);
                victim.m_213846_(Component.m_237113_("The Spirit of the Harvest Moon demands your presence..."));

                spawnSpirit(victim);
                worldData.setFullMoonEventActive(true);
            }
        }
    }

    public static void startGlobalHunt(ServerLevel level) {
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            disableHarvestMoonEvent(level);
            return;
        }

        LOG.warn("Global Hunt Started! Spawning hunting spirits for all non-spectator players.");

        // Spawn a hunter spirit for every player who is not a spectator
        level.m_6907_().stream()
            .filter(player -> !player.m_5833_())
            .forEach(BossSpawner::spawnHuntingSpirit);
    }

    private static void spawnHuntingSpirit(ServerPlayer target) {
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) return;

        ServerLevel level = target.m_284548_();
        // Places the hunter at a random angle, 15 to 20 blocks from the target horizontally, one
        // block above the heightmap top of that column.
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        double distance = 15 + RANDOM.nextDouble() * 5; // Spawn a bit further away for hunt spawns

        double x = target.m_20185_() + Math.cos(angle) * distance;
        double z = target.m_20189_() + Math.sin(angle) * distance;
        double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z)) + 1.0;

        SpiritOfTheHarvestMoonEntity spirit = new SpiritOfTheHarvestMoonEntity(ModEntities.HARVEST_MOON_SPIRIT.get(), level);
        spirit.m_6034_(x, y, z);
        spirit.initializeAsHunter(target); // Special hunter initialization
        level.m_7967_(spirit);
    }

    private static void spawnSpirit(ServerPlayer target) {
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) return;

        ServerLevel level = target.m_284548_();
        Vec3 lookVec = target.m_20154_();
        Vec3 descentTargetPos = target.m_20182_().m_82549_(lookVec.m_82542_(8, 0, 8)).m_82520_(0, 2.5, 0);
        // The spirit starts 25 blocks above the descent point, 27.5 above the target's position,
        // and startDescending sends it down to that point.
        Vec3 spawnPos = descentTargetPos.m_82520_(0, 25, 0);

        // Paralysis lasts 200 ticks at amplifier 0 with the ambient and visible flags off. While
        // the client player has it, CameraEvent freezes the view and clears movement input.
        target.m_7292_(new MobEffectInstance(Horrid_faces.PARALYSIS.get(), 200, 0, false, false));

        SpiritOfTheHarvestMoonEntity spirit = new SpiritOfTheHarvestMoonEntity(ModEntities.HARVEST_MOON_SPIRIT.get(), level);
        spirit.m_146884_(spawnPos);
        spirit.setTarget(target);

        spirit.startDescending(descentTargetPos);

        level.m_7967_(spirit);

        Component message = Component.m_237113_("The Spirit of the Harvest Moon has appeared before ").m_7220_(target.m_5446_());
        level.m_7654_().m_6846_().m_240416_(message, false);
    }

    @SubscribeEvent
    public static void onPlayerTrySleep(PlayerSleepInBedEvent event) {
        if (!JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled()) {
            return;
        }

        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) {
            return;
        }

        boolean fullMoon = JumpscareConfig.ServerConfig.isFullMoon(player.m_9236_());
        boolean eventIsActive = false;

        // Outside a ServerLevel, eventIsActive stays false, so the bed is never refused there.
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            HorridFacesWorldData worldData = HorridFacesWorldData.get(serverLevel);
            eventIsActive = worldData.isFullMoonEventActive();
        }

        // Sleeping is refused only after that night's spawn has happened, so on a full moon before
        // the spawn the bed still works.
        if (fullMoon && eventIsActive) {
            event.setResult(Player.BedSleepingProblem.NOT_POSSIBLE_NOW);
            player.m_213846_(Component.m_237113_("You can't sleep during the harvest moon"));
        }
    }

    public static void disableHarvestMoonEvent(ServerLevel level) {
        HorridFacesWorldData worldData = HorridFacesWorldData.get(level);
        boolean cleaned = false;

        if (worldData.isFullMoonEventActive()) {
            LOG.info("Harvest Moon event disabled by config. Resetting event state.");
            worldData.setFullMoonEventActive(false);
            cleaned = true;
        }

        nextWarningTime = 0;

        for (Entity entity : level.m_8583_()) {
            if (entity instanceof SpiritOfTheHarvestMoonEntity) {
                entity.m_146870_();
                cleaned = true;
            }
        }

        // The cleaned flag limits packets to calls that changed state. Each player gets a stop for
        // HOSTILE-source sounds and a camera message whose -1 id is the value CameraEvent treats
        // as no look target.
        if (cleaned) {
            level.m_7654_().m_6846_().m_11314_().forEach(p -> {
                p.f_8906_.m_9829_(new ClientboundStopSoundPacket(null, SoundSource.HOSTILE));
                // This sends the camera reset packet to clients who might have been locked
                HFNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new SyncCameraStateS2C(true, -1));
            });
        }
    }

    private static boolean isValidSpawnArea(ServerPlayer player, BlockPos spawnCenter, ServerLevel level) {

        if (!level.m_45527_(player.m_20183_())) {
            return false;
        }

        if (!level.m_45527_(spawnCenter)) {
            return false;
        }

        int checkRadius = 2;
        // checkRadius / 2 is integer 1, so the box runs from offset -1 to +2 on each axis around
        // the centre. Any position whose state reports m_60838_ rejects the area.
        for (BlockPos pos : BlockPos.m_121940_(spawnCenter.m_7918_(-checkRadius / 2, -checkRadius / 2, -checkRadius / 2), spawnCenter.m_7918_(checkRadius, checkRadius, checkRadius))) {
            if (level.m_8055_(pos).m_60838_(level, pos)) {
                return false;
            }
        }

        Vec3 playerEyePos = player.m_146892_();
        Vec3 spawnVec = Vec3.m_82512_(spawnCenter);
        // Casts a ray from the player's eyes to spawnVec against block colliders, ignoring fluids.
        // Any block hit means the spot is hidden from the player.
        ClipContext context = new ClipContext(playerEyePos, spawnVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);

        if (level.m_45547_(context).m_6662_() == HitResult.Type.BLOCK) {
            return false;
        }

        return true;
    }
}
