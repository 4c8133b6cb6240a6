/*
 * Schedules and fires per-player scares on the server, using the state for each player that
 * PLAYER_DATA keeps. At the end of each server tick, every player in every level is checked. If a
 * scare is due, a wall-corner spot is tried first and an entity spot second, and the chosen spot
 * must pass the sky-light gate. Then a block scare, an entity scare or, on 5% of fires, a particle
 * scare is run. The scare stays active until getTimeSinceLastJumpscare exceeds 200 or
 * markJumpscareSpotted is called, and then a new due time is drawn. Login seeds each player's
 * entry and logout drops it.
 */
package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Entities.FaceEntity;
import Nihil.Mods.horrid_faces.Entities.JumpscareTileEntity;
import Nihil.Mods.horrid_faces.Horrid_faces;
import Nihil.Mods.horrid_faces.Registry.ModBlocks;
import Nihil.Mods.horrid_faces.Registry.ParticleRegistry;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces")
public class JumpscareSpawner {
    /**
     * One shared generator drives the particle roll, the retry delays, the interval spread and the
     * voice-line pick.
     */
    private static final Random RANDOM = new Random();
    /**
     * Entries are keyed by player UUID. They are created at login or lazily on the first tick and
     * removed at logout. With no entry, markJumpscareSpotted does nothing.
     */
    private static final Map<UUID, PlayerJumpscareData> PLAYER_DATA = new ConcurrentHashMap<>();

    /**
     * nextJumpscareTime is in the same units as level.m_46467_(). jumpscareActive is true from a
     * fire until the scare is reset.
     */
    private static class PlayerJumpscareData {
        private long nextJumpscareTime;
        private boolean jumpscareActive = false;

        /**
         * The first scare is due INITIAL_DELAY_SECONDS, converted by secondsToTicks, after the
         * moment the entry is made.
         */
        public PlayerJumpscareData(Level level) {
            this.nextJumpscareTime = level.m_46467_() + JumpscareConfig.ServerConfig.secondsToTicks(JumpscareConfig.ServerConfig.INITIAL_DELAY_SECONDS);
        }
    }

    static {
        MinecraftForge.EVENT_BUS.register(JumpscareSpawner.class);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the state means a player who rejoins gets a fresh initial delay.
        PLAYER_DATA.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players get state, timed against the level they log into.
        if (event.getEntity() instanceof ServerPlayer player) {
            PLAYER_DATA.put(player.m_20148_(), new PlayerJumpscareData(player.m_9236_()));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events come in two phases, so filtering to END processes each player once per
        // server tick.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                processPlayerJumpscare(player, level);
            }
        }
    }

    /**
     * Runs as a state machine. If a scare is active, it waits for the 200 threshold, reschedules
     * and returns. If not, it returns until the scare is due. It then finds a spot, or backs off
     * and retries if none fits. Finally it fires a scare and marks the player active.
     */
    public static void processPlayerJumpscare(ServerPlayer player, ServerLevel level) {
        // This covers players who have no entry yet, for example when the login event fired before
        // state existed.
        PlayerJumpscareData data = PLAYER_DATA.computeIfAbsent(
                player.m_20148_(),
                id -> new PlayerJumpscareData(level)
        );

        long currentTime = level.m_46467_();

        if (data.jumpscareActive) {
            // Rescheduling happens only once this threshold passes, so the next interval is
            // measured from this point, not from the fire.
            if (JumpscarePositionFinder.getTimeSinceLastJumpscare(player) > 200) {
                data.jumpscareActive = false;
                data.nextJumpscareTime = calculateNextJumpscareTime(level);
            }
            return;
        }

        if (currentTime < data.nextJumpscareTime) return;

        BlockPos spawnPos;
        boolean isBlockSpawn = true;

        // A corner hit means a block scare; the fallback position means an entity scare, hence
        // isBlockSpawn is cleared.
        spawnPos = JumpscarePositionFinder.findWallCorner(player, level);
        if (spawnPos == null) {
            spawnPos = JumpscarePositionFinder.findBestJumpscarePosition(player, level);
            isBlockSpawn = false;
        }
        // No usable spot: retry in 30 to 60 seconds
        if (spawnPos == null) {
            if (data.nextJumpscareTime <= currentTime) {
                // nextInt(31) yields 0 to 30, so the delay is 600 to 1200; for example, a roll of
                // 10 gives (30+10)*20 = 800.
                data.nextJumpscareTime = currentTime + ((30 + RANDOM.nextInt(31)) * 20);
            }
            return;
        }
        // A spot that fails the light gate backs off the same way; jumpscareActive stays false, so
        // the search runs again after the delay.
        if (!canSpawnAt(spawnPos, level)) {
            if (data.nextJumpscareTime <= currentTime) {
                data.nextJumpscareTime = currentTime + ((30 + RANDOM.nextInt(31)) * 20);
            }
            return;
        }

        // The particle path ignores spawnPos and isBlockSpawn, so a found spot can still end in a
        // particle scare.
        if (RANDOM.nextFloat() < 0.05f) {
            spawnJumpscareParticle(player, level);
        } else {
            if (isBlockSpawn) spawnBlockJumpscareAt(player, level, spawnPos);
            else spawnEntityJumpscareAt(player, level, spawnPos);
        }

        data.jumpscareActive = true;
        // The >200 check above measures from this saved time.
        JumpscarePositionFinder.saveLastJumpscareTime(player, currentTime);
    }

    // Rejects daytime spots above y 63 that get strong sky light
    private static boolean canSpawnAt(BlockPos spawnPos, Level level) {
        boolean isDay = level.m_46461_();
        boolean exposedToSky = spawnPos.m_123342_() > JumpscareConfig.ServerConfig.SURFACE_Y_LEVEL;
        // Sky light 0 to 15 is scaled to 0 to 1; for example, level 12 gives 0.8, which is
        // rejected by day above the surface when MIN_SKY_BRIGHTNESS is below 0.8.
        float skyLight = level.m_45517_(LightLayer.SKY, spawnPos) / 15f;
        // Rejection needs all three conditions, so night, a spot at or below SURFACE_Y_LEVEL, or
        // dim light each let the spawn go ahead.
        return !(isDay && exposedToSky && skyLight > JumpscareConfig.ServerConfig.MIN_SKY_BRIGHTNESS);
    }

    private static long calculateNextJumpscareTime(Level level) {
        int baseInterval;
        boolean isFullMoon = JumpscareConfig.ServerConfig.isFullMoon(level)
                && JumpscareConfig.ServerConfig.isHarvestMoonEventEnabled();

        // If the config value cannot be read, safeGet falls back to 2 minutes.
        if (isFullMoon) baseInterval = safeGet(JumpscareConfig.SERVER.fullMoonIntervalMinutes, 2);
        else {
            baseInterval = JumpscareConfig.SERVER.defaultIntervalMinutes.get();
            if (JumpscareConfig.SERVER.increaseIntervalWithDays.get()) {
                // Days are whole multiples of 24000 taken from m_46467_.
                long days = level.m_46467_() / 24000L;
                // Integer math adds days*10/60 minutes; for example, 12 days gives 120/60 = 2
                // extra minutes, while 5 days gives 50/60 = 0.
                baseInterval += (int) (days * 10) / 60;
            }
        }

        int intervalTicks = JumpscareConfig.ServerConfig.minutesToTicks(baseInterval);
        int variationSeconds = JumpscareConfig.SERVER.variationSeconds.get();
        // 0 seconds means no spread (nextInt needs a positive bound). With 30 seconds, the bound
        // is 1200 and the shift is -600, giving an offset of -600 to 599 ticks.
        int variationTicks = variationSeconds == 0 ? 0 : RANDOM.nextInt(JumpscareConfig.ServerConfig.secondsToTicks(variationSeconds) * 2)
                - JumpscareConfig.ServerConfig.secondsToTicks(variationSeconds);
        // The floor of 20 keeps the next time after now; for example, an interval of 0 with an
        // offset of -300 becomes 20.
        return level.m_46467_() + Math.max(20, intervalTicks + variationTicks);
    }

    private static void spawnEntityJumpscareAt(ServerPlayer player, ServerLevel level, BlockPos spawnPos) {
        FaceEntity.spawn(level, spawnPos, player);
    }

    /**
     * The scare places the block, applies paralysis, plays two sounds at the player and one voice
     * line at the spot, then starts the animation.
     */
    private static void spawnBlockJumpscareAt(ServerPlayer player, ServerLevel level, BlockPos spawnPos) {
        // The block is set first so that the block entity fetched at the end exists.
        level.m_46597_(spawnPos, ModBlocks.CORNER_JUMPSCARE.get().m_49966_());
        Direction playerFacing = player.m_6350_();

        int dur = JumpscareConfig.SERVER.effectTime.get();
        // The effect has amplifier 0, and both flags are false: not ambient and not visible.
        if (JumpscareConfig.SERVER.applyParalysis.get())
            player.m_7292_(new MobEffectInstance(Horrid_faces.PARALYSIS.get(), dur, 0, false, false));

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.2f, 0.8f);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundRegistry.STINGER.get(), SoundSource.HOSTILE, 1.2f, 0.8f);

        // The voice line is chosen by thirds: up to 0.33 gives LOOK_AT_ME, up to 0.66 gives
        // I_CAN_SEE_YOU, and anything higher gives GIGGLE; for example, 0.5 picks I_CAN_SEE_YOU.
        float soundChoice = RANDOM.nextFloat();

        if (soundChoice <= 0.33) level.m_6263_(null, spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
                SoundRegistry.LOOK_AT_ME.get(), SoundSource.HOSTILE, 1.2f, 0.8f);
        else if (soundChoice <= 0.66) level.m_6263_(null, spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
                SoundRegistry.I_CAN_SEE_YOU.get(), SoundSource.HOSTILE, 1.2f, 0.8f);
        else level.m_6263_(null, spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
                    SoundRegistry.GIGGLE.get(), SoundSource.HOSTILE, 1.2f, 0.8f);

        BlockEntity be = level.m_7702_(spawnPos);
        // If the block entity is not a JumpscareTileEntity, the block stays in place without
        // animating.
        if (be instanceof JumpscareTileEntity jumpscareTile)
            jumpscareTile.startAnimation(playerFacing);
    }

    /**
     * It applies the same paralysis, plays louder sounds at volume 1.5, and spawns one particle
     * 1.5 above the player's position with zero spread and speed.
     */
    public static void spawnJumpscareParticle(ServerPlayer player, ServerLevel level) {
        int dur = JumpscareConfig.SERVER.effectTime.get();
        if (JumpscareConfig.SERVER.applyParalysis.get())
            player.m_7292_(new MobEffectInstance(Horrid_faces.PARALYSIS.get(), dur, 0, false, false));

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.5f, 0.8f);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundRegistry.DEATH.get(), SoundSource.HOSTILE, 1.5f, 0.8f);

        level.m_8767_(ParticleRegistry.JUMPSCARE_PARTICLE.get(),
                player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(), 1, 0, 0, 0, 0);
    }

    public static void spawnJumpscare(ServerPlayer player) {
        Level level = player.m_9236_();
        // It returns when f_46443_ is set on the player's level; otherwise it always takes the
        // block variant.
        if (level.f_46443_) return;
        spawnBlockJumpscare(player);
    }

    public static void spawnEntityJumpscare(ServerPlayer player) {
        BlockPos spawnPos = JumpscarePositionFinder.findBestJumpscarePosition(player, player.m_9236_());
        // Nothing happens when no position is found.
        if (spawnPos != null) FaceEntity.spawn(player.m_9236_(), spawnPos, player);
    }

    /**
     * Standalone block scare: it skips canSpawnAt and neither sets jumpscareActive nor saves a
     * time, so the timed schedule in PLAYER_DATA is left unchanged.
     */
    public static void spawnBlockJumpscare(ServerPlayer player) {
        Level level = player.m_9236_();
        BlockPos spawnPos = JumpscarePositionFinder.findWallCorner(player, level);

        if (spawnPos == null) {
            // With no corner, only the ambient sound f_11665_ plays at the player.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11665_, SoundSource.AMBIENT, 1.0f, 1.0f);
            return;
        }
        Direction playerFacing = player.m_6350_();

        level.m_46597_(spawnPos, ModBlocks.CORNER_JUMPSCARE.get().m_49966_());

        int dur = JumpscareConfig.SERVER.effectTime.get();
        if (JumpscareConfig.SERVER.applyParalysis.get())
            player.m_7292_(new MobEffectInstance(Horrid_faces.PARALYSIS.get(), dur, 0, false, false));

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.2f, 0.8f);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundRegistry.STINGER.get(), SoundSource.HOSTILE, 1.2f, 0.8f);

        float soundChoice = RANDOM.nextFloat();

        // Unlike spawnBlockJumpscareAt, the first two voice lines here play at volume and pitch
        // 1.0.
        if (soundChoice <= 0.33) level.m_6263_(null, spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
                SoundRegistry.LOOK_AT_ME.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
        else if (soundChoice <= 0.66) level.m_6263_(null, spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
                SoundRegistry.I_CAN_SEE_YOU.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
        else level.m_6263_(null, spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_(),
                    SoundRegistry.GIGGLE.get(), SoundSource.HOSTILE, 1.2f, 0.8f);

        BlockEntity be = level.m_7702_(spawnPos);
        if (be instanceof JumpscareTileEntity jumpscareTile) jumpscareTile.startAnimation(playerFacing);
    }

    /**
     * Ends the active scare early and draws a fresh due time; it does nothing for players with no
     * entry.
     */
    public static void markJumpscareSpotted(ServerPlayer player) {
        PlayerJumpscareData data = PLAYER_DATA.get(player.m_20148_());
        if (data != null) {
            data.jumpscareActive = false;
            data.nextJumpscareTime = calculateNextJumpscareTime(player.m_9236_());
        }
    }

    private static int safeGet(ForgeConfigSpec.IntValue spec, int def) {
        // The default covers a config read that throws IllegalStateException, such as before the
        // config is loaded.
        try { return spec.get(); } catch (IllegalStateException e) { return def; }
    }

    /**
     * This boolean overload works the same way as the int version.
     */
    private static boolean safeGet(ForgeConfigSpec.BooleanValue spec, boolean def) {
        try { return spec.get(); } catch (IllegalStateException e) { return def; }
    }
}
