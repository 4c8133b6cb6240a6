/*
 * Schedules and triggers a jumpscare for each player on the server, driven by the server tick.
 * Each tick, every player in every level goes through processPlayerJumpscare. It reads that
 * player's UUID-keyed state, waits until the scheduled game time, looks for a wall corner (block
 * scare) or another position (entity scare), and checks the light and surface rules. After a
 * scare, the state stays active until JumpscarePositionFinder reports more than 200 ticks since
 * the saved scare time, or until markJumpscareSpotted clears it; then a new time is computed from
 * config. The public spawn methods fire a scare directly without touching the schedule.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "face_of_horror")
public class JumpscareSpawner {

    /**
     * Shared source for the retry delays, the particle chance, the voice-line choice and the
     * interval variation.
     */
    private static final Random RANDOM = new Random();
    /**
     * Keyed by player UUID. Entries are created at login or lazily in processPlayerJumpscare and
     * removed at logout; the concurrent map is shared by the event handlers.
     */
    private static final Map<UUID, PlayerJumpscareData> PLAYER_DATA = new ConcurrentHashMap<>();

    /**
     * Per-player schedule: the absolute game time in ticks when the next scare may fire, and
     * whether a scare is currently in progress.
     */
    private static class PlayerJumpscareData {
        private long nextJumpscareTime;
        private boolean jumpscareActive = false;
        public PlayerJumpscareData(Level level) {
            // The first scare is scheduled relative to the game time of whichever level is passed
            // in, not relative to zero.
            this.nextJumpscareTime = level.getGameTime() +
                    JumpscareConfig.ServerConfig.secondsToTicks(JumpscareConfig.ServerConfig.INITIAL_DELAY_SECONDS); // Default 4min
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry means a returning player starts again from the initial delay instead
        // of an old schedule.
        PLAYER_DATA.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // put replaces any existing entry, so logging in again always restarts the initial delay.
        if (event.getEntity() instanceof ServerPlayer player) {
            PLAYER_DATA.put(player.getUUID(),
                    new PlayerJumpscareData(player.level()));
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Each player is processed once per tick, using the level they are currently in for game
        // time and position searches.
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                processPlayerJumpscare(player, level);
            }
        }
    }

    public static void processPlayerJumpscare(ServerPlayer player, ServerLevel level) {
        // Covers players who have no entry yet; their initial delay is measured from this level's
        // game time.
        PlayerJumpscareData data = PLAYER_DATA.computeIfAbsent(player.getUUID(),
                uuid -> new PlayerJumpscareData(level));

        long currentTime = level.getGameTime();

        // Handle active jumpscare
        if (data.jumpscareActive) {
            // Active jumpscare expires after 10 seconds
            long timeSinceLastJumpscare = JumpscarePositionFinder.getTimeSinceLastJumpscare(player);
            // 200 ticks is 10 seconds at 20 ticks per second, measured against the time stored by
            // saveLastJumpscareTime rather than against currentTime.
            if (timeSinceLastJumpscare > 200) { // 10+ seconds
                data.jumpscareActive = false;
                data.nextJumpscareTime = calculateNextJumpscareTime(level);
            }
            // While a scare is active, the schedule is not checked at all.
            return; // Don't spawn new ones while one is active
        }

        // Check if it's time for new jumpscare
        if (currentTime < data.nextJumpscareTime) return;

        // Try to find position for spawn
        BlockPos spawnPos = JumpscarePositionFinder.findWallCorner(player, level);

        // A wall corner leads to the block scare; only when none is found does the fallback
        // position lead to the entity scare.
        boolean isBlockSpawn = true;
        if (spawnPos == null) {
            spawnPos = JumpscarePositionFinder.findBestJumpscarePosition(player, level);
            isBlockSpawn = false;
        }

        if (spawnPos == null) {
            // Retry later
            if (data.nextJumpscareTime <= currentTime) {
                // (30 + nextInt(31)) * 20 yields 600 to 1200 ticks; for example, nextInt returning
                // 10 gives 40 * 20 = 800 ticks.
                data.nextJumpscareTime = currentTime + ((30 + RANDOM.nextInt(31)) * 20); // Delay 30-60sec
            }
            return;
        }

        // Check if it's safe to spawn
        if (!canSpawnAt(spawnPos, level)) {
            // Try again later
            if (data.nextJumpscareTime <= currentTime) {
                // The same 30 to 60 second retry applies when the light rules reject the position.
                data.nextJumpscareTime = currentTime + ((30 + RANDOM.nextInt(31)) * 20); // Delay 30-60sec
            }
            return;
        }

        // Random chance for particle effect first (5%)
        if (RANDOM.nextFloat() < 0.05f) {
            // The particle scare ignores spawnPos, but it still marks the scare active below like
            // the other two paths.
            spawnJumpscareParticle(player, level);
        } else {
            // Spawn jumpscare (Entity or Block based)
            if (isBlockSpawn) {
                spawnBlockJumpscareAt(player, level, spawnPos);
            } else {
                spawnEntityJumpscareAt(player, level, spawnPos);
            }
        }

        // Update state
        data.jumpscareActive = true;
        // The active check above measures expiry from this saved time, so it must be recorded
        // whenever jumpscareActive is set.
        JumpscarePositionFinder.saveLastJumpscareTime(player, currentTime);
    }

    /**
     * Refuses only when all three hold: it is daytime, Y is above SURFACE_Y_LEVEL, and sky
     * brightness exceeds MIN_SKY_BRIGHTNESS. At night, or below the surface level, it always
     * allows the spawn.
     */
    private static boolean canSpawnAt(BlockPos spawnPos, Level level) {
        boolean isDay = level.isDay();
        boolean onSurface = spawnPos.getY() > JumpscareConfig.ServerConfig.SURFACE_Y_LEVEL; // Above sea level
        // Sky light runs 0 to 15, so dividing by 15 maps it to 0..1; full sky light 15 gives 1.0.
        float skyLight = level.getBrightness(LightLayer.SKY, spawnPos) / 15.0f;
        return !isDay || !onSurface || !(skyLight > JumpscareConfig.ServerConfig.MIN_SKY_BRIGHTNESS); // Only if not at high light levels
    }

    private static long calculateNextJumpscareTime(Level level) {
        boolean isFullMoon = JumpscareConfig.ServerConfig.isFullMoon(level);

        int baseTimeMinutes;
        if (isFullMoon) {
            // safeGet falls back to 2 minutes if the config cannot be read yet.
            baseTimeMinutes = safeGet(
                    JumpscareConfig.SERVER.fullMoonIntervalMinutes, 2
            );
        } else {
            baseTimeMinutes = JumpscareConfig.SERVER.defaultIntervalMinutes.get();
            // Mod progression (+10sec/days)
            if (JumpscareConfig.SERVER.increaseIntervalWithDays.get()) {
                // A Minecraft day is 24000 ticks, so this counts whole days of world time.
                long days = level.getGameTime() / 24000L;
                // Integer division keeps only whole minutes. Day 13 gives 130 / 60 = 2 extra
                // minutes, and fewer than 6 days add nothing.
                int increase = (int)(days * 10) / 60; // +10sec/jours
                baseTimeMinutes += increase;
            }
        }

        int baseTimeTicks = JumpscareConfig.ServerConfig.minutesToTicks(baseTimeMinutes);

        // Random variation
        int variationSeconds = JumpscareConfig.SERVER.variationSeconds.get();
        // The variation is converted to ticks so it can be added to the base in the same unit.
        int variationRange = JumpscareConfig.ServerConfig.secondsToTicks(variationSeconds);
        // nextInt requires a positive bound, so variationSeconds of 0 means no variation; with
        // 30 s the offset spans -600..599 ticks.
        int randomVariation = variationRange == 0 ? 0 : RANDOM.nextInt(variationRange * 2) - variationRange;

        // Math.max keeps the delay at 20 ticks or more, even when a negative variation exceeds a
        // short base interval.
        return level.getGameTime() + Math.max(20, baseTimeTicks + randomVariation); // Minimum 1s
    }

    private static void spawnEntityJumpscareAt(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // All placement and behaviour of the entity scare is handled by FaceEntity.spawn.
        FaceEntity.spawn(level, pos, player);
    }

    /**
     * Places the corner block, applies the optional paralysis, plays the sounds, then starts the
     * block's animation facing the player's current horizontal direction.
     */
    private static void spawnBlockJumpscareAt(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // spawn du block
        level.setBlockAndUpdate(pos, ModBlocks.CORNER_JUMPSCARE.get().defaultBlockState());

        // Position directionnelle + animation
        Direction facing = player.getDirection();

        // Effets selon la config
        int effectDuration = JumpscareConfig.SERVER.effectTime.get();

        if (JumpscareConfig.SERVER.applyParalysis.get()) {
            // The duration comes straight from config in ticks, with amplifier 0. The two false
            // flags make the effect non-ambient and hide its particles.
            player.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, effectDuration, 0, false, false));
        }

        // Sons
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.2F, 0.8F);
        // With a null player argument, the sound is sent to everyone nearby, including the target
        // player.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.STINGER.get(), SoundSource.HOSTILE, 1.2F, 0.8F);

        // Three roughly equal bands (up to 0.33, up to 0.66, the rest) choose one voice line,
        // played at the block position rather than at the player.
        float soundChoice = RANDOM.nextFloat();
        if (soundChoice <= 0.33f) { level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                SoundRegistry.LOOK_AT_ME.get(), SoundSource.HOSTILE, 1.2F, 0.8F);
        } else if (soundChoice <= 0.66f) { level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                SoundRegistry.I_CAN_SEE_YOU.get(), SoundSource.HOSTILE, 1.2F, 0.8F);
        } else { level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                SoundRegistry.GIGGLE.get(), SoundSource.HOSTILE, 1.2F, 0.8F);
        }

        // logic d'animation du block
        BlockEntity te = level.getBlockEntity(pos);
        // The animation can only start after setBlockAndUpdate has created the block entity, and
        // only if it is a JumpscareTileEntity.
        if (te instanceof JumpscareTileEntity jt) {
            jt.startAnimation(facing);
        }
    }

    /**
     * Same paralysis rule as the block scare, louder sounds, and a single particle 1.5 blocks
     * above the player's feet with no spread or speed.
     */
    public static void spawnJumpscareParticle(ServerPlayer player, ServerLevel level) {
        // Effets selon la config
        int effectDuration = JumpscareConfig.SERVER.effectTime.get();
        if (JumpscareConfig.SERVER.applyParalysis.get()) {
            player.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, effectDuration, 0, false, false));
        }

        // Sons de particule
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.5F, 0.8F);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.DEATH.get(), SoundSource.HOSTILE, 1.5F, 0.8F);

        // Particule autour du joueur
        level.sendParticles(ParticleRegistry.JUMPSCARE_PARTICLE.get(), player.getX(), player.getY() + 1.5, player.getZ(),
                1, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Manual trigger: it does nothing on the client side and always uses the block variant.
     */
    public static void spawnJumpscare(ServerPlayer player) {
        if (player.level().isClientSide) return;
        spawnBlockJumpscare(player);
    }

    public static void spawnEntityJumpscare(ServerPlayer player) {
        // If no position is found, nothing is spawned and nothing is played.
        BlockPos pos = JumpscarePositionFinder.findBestJumpscarePosition(player, player.level());
        if (pos == null) return;
        FaceEntity.spawn(player.level(), pos, player);
    }

    /**
     * Unlike the scheduled path, this finds its own corner, skips canSpawnAt, and leaves the
     * player's schedule and active flag untouched.
     */
    public static void spawnBlockJumpscare(ServerPlayer player) {
        Level level = player.level();
        // trouve un coin de mur pour spawn
        BlockPos pos = JumpscarePositionFinder.findWallCorner(player, level);
        if (pos == null) {
            // The anvil sound at the player is the only sign that no corner was found.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ANVIL_DESTROY, SoundSource.AMBIENT, 1.0F, 1.0F);
            return;
        }

        // Position directionnelle + animation
        Direction facing = player.getDirection();

        // spawn du block
        level.setBlockAndUpdate(pos, ModBlocks.CORNER_JUMPSCARE.get().defaultBlockState());

        // Effets selon la config
        int effectDuration = JumpscareConfig.SERVER.effectTime.get();

        if (JumpscareConfig.SERVER.applyParalysis.get()) {
            player.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, effectDuration, 0, false, false));
        }

        // Sons
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.2F, 0.8F);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.STINGER.get(), SoundSource.HOSTILE, 1.2F, 0.8F);

        float soundChoice = RANDOM.nextFloat();
        // Here the first two voice lines play at volume and pitch 1.0, while the third keeps 1.2
        // and 0.8.
        if (soundChoice <= 0.33f) { level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                SoundRegistry.LOOK_AT_ME.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        } else if (soundChoice <= 0.66f) { level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                SoundRegistry.I_CAN_SEE_YOU.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        } else { level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                SoundRegistry.GIGGLE.get(), SoundSource.HOSTILE, 1.2F, 0.8F);
        }

        // logic d'animation du block
        BlockEntity te = level.getBlockEntity(pos);
        if (te instanceof JumpscareTileEntity jt) {
            jt.startAnimation(facing);
        }
    }

    // Callback pour marquer qu'un jumpscare a été repéré
    public static void markJumpscareSpotted(ServerPlayer player) {
        // Players without state are ignored. Otherwise the active scare ends early and the next
        // one is scheduled from the current game time.
        PlayerJumpscareData data = PLAYER_DATA.get(player.getUUID());
        if (data != null) {
            data.jumpscareActive = false;
            // Reset timer avec variation
            data.nextJumpscareTime = calculateNextJumpscareTime(player.level());
        }
    }

    // Helper pour config safe au startup
    private static int safeGet(ModConfigSpec.IntValue value, int fallback) {
        // get() throwing IllegalStateException is turned into the fallback value instead of
        // breaking the interval calculation.
        try {
            return value.get();
        } catch (IllegalStateException e) {
            return fallback; // Config pas encore ready
        }
    }
}
