/*
 * Registers a server-side /jumpscare command tree and handles the server tick, player tick and
 * logout events behind it, all through static state shared across calls. Command handlers set the
 * debug and test flags, the test interval and the tick counter, or call testJumpscare,
 * testViewportJumpscares, clearJumpscareMarkers and sendStats. While test mode is on, each server
 * tick advances a counter; when it reaches the interval, testJumpscare runs for every online
 * player. Faces spawned by the viewport test are kept as per-player markers. Each player tick
 * counts them down and discards expired ones, and the clear command and logout discard them at
 * once.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Debugging tool for testing jumpscares.
 * Provides methods for testing and forced execution of jumpscares.
 */
@EventBusSubscriber(modid = "face_of_horror")
public class JumpscareTester {
    /**
     * Every catch block in this class logs through this logger at WARNING, so a failing handler
     * reports the error instead of throwing out of the event or command.
     */
    private static final Logger LOGGER = Logger.getLogger("FOH");

    // Test mode settings
    public static boolean debugMode = false;
    /**
     * Set only by the test command. Only onServerTick and sendStats read it.
     */
    private static boolean testMode = false;
    /**
     * Ticks between automatic tests. Both commands that change it limit it to 20..6000, which is 1
     * s to 5 min at 20 ticks per second.
     */
    private static int testInterval = 600; // 30 seconds by default (20 ticks/second)
    /**
     * Server ticks since the last automatic test. The test command resets it to 0, and so does
     * each interval that fires, so newly enabled test mode waits a full interval before its first
     * run.
     */
    private static int testCounter = 0;

    /**
     * The field is also public and the debug command writes it directly, so this getter always
     * returns the value that command last set.
     */
    public static boolean isDebugMode() {
        return debugMode;
    }
    /**
     * Only the debug branch of testJumpscare writes this. In normal mode a test leaves it
     * unchanged, and sendStats maps -1, 0 and 1 to text and colour.
     */
    private static int lastTestResult = -1; // -1: not tested, 0: failure, 1: success

    private static final Random RANDOM = new Random();

    // Structure to store marker positions of potential jumpscares
    private static final Map<UUID, List<JumpscareMarker>> activeJumpscareMarkers = new HashMap<>();

    // Private class to store jumpscare marker information
    private static class JumpscareMarker {
        /**
         * Block position taken from the face when it was spawned. It is final, so it does not
         * follow the entity if the entity moves.
         */
        public final BlockPos position;
        /**
         * Discarded on expiry, on /jumpscare clear or on logout, but only if it is still alive at
         * that time.
         */
        public final FaceEntity entity;
        /**
         * Remaining life in ticks of the owning player. It is decremented only while that player
         * ticks, so 300 is about 15 seconds of that player being online.
         */
        public int timeLeft;

        public JumpscareMarker(BlockPos position, FaceEntity entity, int timeLeft) {
            this.position = position;
            this.entity = entity;
            this.timeLeft = timeLeft;
        }
    }

    /**
     * Initializes the jumpscare test system.
     */
    public static void init() {
        // Registers the class's static @SubscribeEvent handlers on the NeoForge game bus.
        NeoForge.EVENT_BUS.register(JumpscareTester.class);
        LOGGER.info("Jumpscare test system initialized");
    }

    /**
     * Registers test commands at server startup.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Register commands when the server starts
        var rootCommand = Commands.literal("jumpscare")
                .then(Commands.literal("config")
                        .executes(ctx -> {
                            // Bare "config" has no permission requirement and behaves exactly like
                            // "config client": client tab, no edit rights, empty tag.
                            // getPlayerOrException throws CommandSyntaxException for non-player
                            // sources, and brigadier reports that as the command's failure.
                            var player = ctx.getSource().getPlayerOrException();
                            HFNetwork.sendToPlayer(player,
                                    new OpenConfigScreenS2C(OpenConfigScreenS2C.Tab.CLIENT, false, new CompoundTag()));
                            return 1;
                        })
                        .then(Commands.literal("client").executes(ctx -> {
                            var player = ctx.getSource().getPlayerOrException();
                            HFNetwork.sendToPlayer(player,
                                    new OpenConfigScreenS2C(OpenConfigScreenS2C.Tab.CLIENT, false, new CompoundTag()));
                            return 1;
                        }))
                        .then(Commands.literal("server")
                                .requires(src -> src.hasPermission(2))
                                .executes(ctx -> {
                                    // The snapshot of server settings is built and sent whether or
                                    // not the player may edit. canEdit only decides what the
                                    // client screen allows.
                                    var player = ctx.getSource().getPlayerOrException();
                                    CompoundTag snapshot = ServerConfigSnapshotBuilder.build();
                                    // The node already requires permission 2 from the source. The
                                    // player is checked again so that a source with elevated
                                    // rights, such as a command run through execute, cannot grant
                                    // edit rights to a player who lacks them. The singleplayer host
                                    // always gets edit rights.
                                    boolean canEdit = player.hasPermissions(2) || player.getServer().isSingleplayerOwner(player.getGameProfile());
                                    HFNetwork.sendToPlayer(player,
                                            new OpenConfigScreenS2C(OpenConfigScreenS2C.Tab.SERVER, canEdit, snapshot));
                                    return 1;
                                })))
                .then(Commands.literal("debug")
                        .requires(source -> source.hasPermission(2)) // OP Level 2 required
                        .then(Commands.argument("enable", BoolArgumentType.bool())
                                .executes(context -> {
                                    // debugMode is static, so this switches debug output for every
                                    // player's tests, not only for the sender's.
                                    boolean enabled = BoolArgumentType.getBool(context, "enable");
                                    debugMode = enabled;
                                    // The second argument true also broadcasts the change to other
                                    // operators.
                                    context.getSource().sendSuccess(
                                            () -> Component.literal("Debug mode: " + (enabled ? "enabled" : "disabled"))
                                                    .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED),
                                            true);
                                    return 1;
                                })))
                .then(Commands.literal("test")
                        .requires(source -> source.hasPermission(4)) // OP Level 4 required (highest level)
                        .then(Commands.argument("enable", BoolArgumentType.bool())
                                .executes(context -> {
                                    // Without the interval argument, the previous testInterval is
                                    // kept and only the flag and counter change.
                                    boolean enabled = BoolArgumentType.getBool(context, "enable");
                                    testMode = enabled;
                                    // Resetting the counter makes the first automatic test come a
                                    // full interval after this command.
                                    testCounter = 0;
                                    context.getSource()
                                            .sendSuccess(
                                                    () -> Component
                                                            .literal("Test mode: " + (enabled ? "enabled" : "disabled"))
                                                            .withStyle(enabled ? ChatFormatting.GREEN
                                                                    : ChatFormatting.RED),
                                                    true);
                                    return 1;
                                })
                                .then(Commands.argument("intervalTicks", IntegerArgumentType.integer(20, 6000))
                                        .executes(context -> {
                                            // Same as the branch above but also sets the interval.
                                            // The reply mentions only the interval; for example,
                                            // 100 prints "100 ticks (5 s)". Integer division turns
                                            // 30 ticks into "1 s".
                                            testMode = BoolArgumentType.getBool(context, "enable");
                                            testCounter = 0;
                                            testInterval = IntegerArgumentType.getInteger(context, "intervalTicks");
                                            context.getSource().sendSuccess(
                                                    () -> Component
                                                            .literal("Test interval set to: " + testInterval
                                                                    + " ticks (" + (testInterval / 20) + " s)")
                                                            .withStyle(ChatFormatting.YELLOW),
                                                    true);
                                            return 1;
                                        }))))
                .then(Commands.literal("interval")
                        .requires(source -> source.hasPermission(4))
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(20, 6000))
                                .executes(context -> {
                                    // The counter is not reset here. The tick check uses >=, so
                                    // lowering the interval below the current count fires on the
                                    // next tick. For example, counter 400 and new interval 200
                                    // triggers a test one tick later.
                                    testInterval = IntegerArgumentType.getInteger(context, "ticks");
                                    context.getSource()
                                            .sendSuccess(
                                                    () -> Component
                                                            .literal("Test interval set to: " + testInterval
                                                                    + " ticks (" + (testInterval / 20) + " s)")
                                                            .withStyle(ChatFormatting.YELLOW),
                                                    true);
                                    return 1;
                                })))
                .then(Commands.literal("force")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            try {
                                // Without a player argument the sender is the target, so console
                                // or command-block sources land in the catch below.
                                ServerPlayer player = context.getSource().getPlayerOrException();
                                testJumpscare(player);
                                return 1;
                            } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                                context.getSource().sendFailure(Component.literal("Error: Must be run by a player"));
                                return 0;
                            }
                        })
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> {
                                    // EntityArgument.getPlayer throws CommandSyntaxException when
                                    // no player matches, and brigadier reports that as a failure
                                    // without reaching testJumpscare.
                                    ServerPlayer target = EntityArgument.getPlayer(context, "player");
                                    testJumpscare(target);
                                    return 1;
                                })))
                .then(Commands.literal("stats")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            // Takes the whole source rather than a player, so this also works from
                            // the console.
                            sendStats(context.getSource());
                            return 1;
                        }))
                .then(Commands.literal("clear")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            try {
                                // The clear command can only clear the sender's own markers,
                                // because it keys by the sender's UUID.
                                ServerPlayer player = context.getSource().getPlayerOrException();
                                clearJumpscareMarkers(player);
                                context.getSource().sendSuccess(
                                        () -> Component.literal("Jumpscare markers removed")
                                                .withStyle(ChatFormatting.YELLOW),
                                        false);
                                return 1;
                            } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                                context.getSource().sendFailure(Component.literal("Error: Must be run by a player"));
                                return 0;
                            }
                        }))
                .then(Commands.literal("view")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            try {
                                ServerPlayer player = context.getSource().getPlayerOrException();
                                // Runs in the sender's own server level and around the sender's
                                // current eye position and rotation.
                                testViewportJumpscares(player, player.serverLevel());
                                return 1;
                            } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                                context.getSource().sendFailure(Component.literal("Error: Must be run by a player"));
                                return 0;
                            }
                        }))
                .then(Commands.literal("play")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("entity")
                                .executes(ctx -> {
                                    var player = ctx.getSource().getPlayerOrException();
                                    // The play subcommands call the spawner directly. They ignore
                                    // debugMode, lastTestResult and the marker map, so anything
                                    // spawned here is not counted, cleared or expired by this
                                    // class.
                                    JumpscareSpawner.spawnEntityJumpscare(player);
                                    return 1;
                                }))
                        .then(Commands.literal("block")
                                .executes(ctx -> {
                                    var player = ctx.getSource().getPlayerOrException();
                                    JumpscareSpawner.spawnBlockJumpscare(player);
                                    return 1;
                                }))
                        .then(Commands.literal("particle")
                                .executes(ctx -> {
                                    var player = ctx.getSource().getPlayerOrException();
                                    // The particle variant also needs the level, taken from the
                                    // player's serverLevel.
                                    JumpscareSpawner.spawnJumpscareParticle(player, player.serverLevel());
                                    return 1;
                                })));

        // Register the command with the dispatcher
        event.getDispatcher().register(rootCommand);
        // Registration happens once per RegisterCommandsEvent, so a reload that fires the event
        // again rebuilds the same tree.
        LOGGER.info("Jumpscare commands registered");
    }

    /**
     * At each server tick, checks if a test should be executed.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // While test mode is off the counter stays frozen, so stats keep the value it had when
        // testing stopped.
        if (!testMode)
            return;

        // Any exception in the automatic run is logged and swallowed so it does not leave the
        // server tick handler.
        try {
            // Increment counter
            testCounter++;

            // If interval has passed, test jumpscare on all players
            if (testCounter >= testInterval) {
                // The counter is reset before looping over players. If one player's test throws,
                // the remaining players are skipped for this cycle and the next attempt is a full
                // interval later.
                testCounter = 0;
                MinecraftServer server = event.getServer();
                // Checked before use so that a missing server skips the run instead of throwing.
                if (server != null) {
                    // Covers every online player. Each goes through testJumpscare, so debugMode
                    // decides whether they also get statistics.
                    server.getPlayerList().getPlayers().forEach(player -> {
                        LOGGER.info("Forcing interval jumpscare for: " + player.getName().getString());
                        testJumpscare(player);
                    });
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error in server tick jumpscare testing", e);
        }
    }

    /**
     * Updates player markers at each tick for visualization.
     */
    @SubscribeEvent
    public static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        // Player tick events also fire on the client side. Only ServerPlayer instances own markers
        // here, so others return at once.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        UUID playerId = player.getUUID();
        // Most players have no entry, so this lookup is the common fast exit.
        List<JumpscareMarker> markers = activeJumpscareMarkers.get(playerId);
        if (markers == null)
            return;

        try {
            Iterator<JumpscareMarker> it = markers.iterator();
            while (it.hasNext()) {
                JumpscareMarker marker = it.next();
                // One decrement per player tick. A marker created with 300 reaches 0 and is
                // removed on its 300th tick.
                marker.timeLeft--;
                if (marker.timeLeft <= 0) {
                    // The entity may already be gone, killed or discarded elsewhere, so it is only
                    // discarded if it is still alive. The marker is removed either way.
                    if (marker.entity != null && marker.entity.isAlive()) {
                        marker.entity.remove(Entity.RemovalReason.DISCARDED);
                    }
                    // Removal goes through the iterator, because removing from the list directly
                    // while looping would throw ConcurrentModificationException.
                    it.remove();
                }
            }
            // Empty lists are dropped so the map holds only players with live markers, which keeps
            // the stats count and the fast exit above accurate.
            if (markers.isEmpty()) {
                activeJumpscareMarkers.remove(playerId);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error updating jumpscare markers", e);
        }
    }

    /**
     * Cleans up markers when a player disconnects.
     */
    @SubscribeEvent
    public static void onPlayerLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        try {
            UUID playerId = event.getEntity().getUUID();
            // The entry is removed from the map before its entities are discarded, so later ticks
            // cannot see a half-cleared list.
            List<JumpscareMarker> markers = activeJumpscareMarkers.remove(playerId);
            if (markers != null) {
                for (JumpscareMarker marker : markers) {
                    if (marker.entity != null && marker.entity.isAlive()) {
                        marker.entity.remove(Entity.RemovalReason.DISCARDED);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error cleaning up markers on logout", e);
        }
    }

    /**
     * Tests a jumpscare on a player to simulate what would happen with a real
     * jumpscare.
     * Finds an optimal position and spawns everything necessary to simulate the
     * jumpscare.
     */
    private static void testJumpscare(ServerPlayer player) {
        // Debug mode adds a position search and chat statistics around the spawn. Normal mode only
        // calls the spawner.
        if (debugMode) {
            try {
                net.minecraft.world.level.Level level = player.level();

                // Try to find an optimal position for a jumpscare
                BlockPos position = JumpscarePositionFinder.findBestJumpscarePosition(player, level);

                // No position means the test is counted as failed and nothing is spawned. The
                // position found here is used for this check and the statistics, while
                // spawnJumpscare receives only the player.
                if (position != null) {
                    // Perform the jumpscare before displaying debug messages
                    JumpscareSpawner.spawnJumpscare(player);

                    // Written only after spawnJumpscare returns. If the spawn throws, the catch
                    // below records 0 instead.
                    lastTestResult = 1;

                    // Calculate statistics for debugging
                    double distance = Math.sqrt(position.distSqr(player.blockPosition()));
                    // Points from the player's eye to the block's minimum corner, because BlockPos
                    // coordinates are integers. Only Y is raised by the eye height; X and Z use
                    // the player's feet position.
                    Vec3 jumpscareDir = new Vec3(
                            position.getX() - player.getX(),
                            position.getY() - (player.getY() + player.getEyeHeight()),
                            position.getZ() - player.getZ()).normalize();

                    // A unit vector, and jumpscareDir is normalized too, so their dot product is
                    // the cosine of the angle between them.
                    Vec3 playerLookDir = player.getViewVector(1.0F);
                    double dotProduct = jumpscareDir.dot(playerLookDir);
                    // The clamp keeps rounding error from pushing the dot product past ±1, where
                    // acos would return NaN. For example, a dot product of 1 gives 0° (dead
                    // ahead), 0.5 gives 60°, and -1 gives 180° (behind).
                    double angleFromView = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct)))); // Angle in degrees

                    // Display detailed statistics
                    player.sendSystemMessage(
                            Component.literal("--- Jumpscare Test Triggered ---")
                                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));

                    // Reports the block chosen by the finder, which may differ from wherever the
                    // spawner placed its own jumpscare.
                    player.sendSystemMessage(
                            Component.literal("Position: %d, %d, %d".formatted(
                                    position.getX(),
                                    position.getY(),
                                    position.getZ())).withStyle(ChatFormatting.YELLOW));

                    player.sendSystemMessage(
                            Component.literal("Distance: %.2f blocks".formatted(distance))
                                    .withStyle(ChatFormatting.GOLD));

                    player.sendSystemMessage(
                            Component.literal("Angle: %.1f° from your view".formatted(angleFromView))
                                    .withStyle(ChatFormatting.AQUA));

                } else {
                    // The player gets this message, and lastTestResult becomes 0.
                    player.sendSystemMessage(
                            Component.literal("Could not find a valid jumpscare position.")
                                    .withStyle(ChatFormatting.RED));

                    lastTestResult = 0;
                }
            } catch (Exception e) {
                // Any exception from the finder, the spawner or the statistics lands here. It
                // marks the test failed and shows the exception message to the tested player.
                LOGGER.log(Level.WARNING, "Error testing jumpscare", e);
                lastTestResult = 0;
                player.sendSystemMessage(
                        Component.literal("Error testing jumpscare: " + e.getMessage())
                                .withStyle(ChatFormatting.RED));
            }
        } else {
            // In normal mode, just perform a standard jumpscare
            JumpscareSpawner.spawnJumpscare(player);
        }
    }

    /**
     * Tests spawning all jumpscare textures in the viewport at once.
     */
    private static void testViewportJumpscares(ServerPlayer player, ServerLevel level) {
        // Unlike force, the viewport test does nothing unless debug mode is on.
        if (!debugMode) {
            player.sendSystemMessage(
                    Component.literal("Debug mode is off. Enable with '/jumpscare debug true'.")
                            .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            return;
        }

        try {
            // Only the number of variants is used. It decides how many faces are spread across the
            // fan.
            List<ResourceLocation> variants = JumpscareTextures.getVariants();
            if (variants.isEmpty()) {
                player.sendSystemMessage(
                        Component.literal("No jumpscare textures found.").withStyle(ChatFormatting.YELLOW));
                return;
            }

            // Every face spawns exactly 5 blocks from the player's eye.
            double distance = 5.0;
            // Total horizontal width of the fan in degrees. Faces range from -60° to +60° around
            // the current yaw.
            double fovSpread = 120.0;

            // Pitch and yaw are read once, so all faces use the view at the moment the command
            // ran.
            float xRot = player.getXRot();
            float yRot = player.getYRot();

            for (int i = 0; i < variants.size(); i++) {
                // t runs evenly from 0 to 1 across the variants, and a single variant uses 0.5 so
                // the division by size-1 never divides by zero. For example, 3 variants give t =
                // 0, 0.5 and 1, so the yaw offsets are -60°, 0° and +60°.
                double t = variants.size() == 1 ? 0.5 : (double) i / (variants.size() - 1);
                double yawOffset = (t - 0.5) * fovSpread;

                float spawnYaw = (float) (yRot + yawOffset);

                // directionFromRotation returns a unit vector for the given pitch and yaw. All
                // faces therefore share the player's pitch and lie on one 5-block arc.
                Vec3 dir = Vec3.directionFromRotation(xRot, spawnYaw);
                Vec3 eyePos = player.getEyePosition(1.0F);
                Vec3 spawnPos = eyePos.add(dir.scale(distance));

                // Each face is kept as a marker for its 300-tick lifespan, so clear, logout and
                // expiry remove it.
                FaceEntity fe = new FaceEntity(level, spawnPos.x, spawnPos.y, spawnPos.z, player);
                // The entity is added to the level before the marker is recorded. A marker
                // therefore always refers to an entity that was spawned.
                level.addFreshEntity(fe);
                // computeIfAbsent creates the player's list on the first face, and later faces
                // append to it. Repeated view commands stack markers with separate timers.
                activeJumpscareMarkers.computeIfAbsent(player.getUUID(), k -> new ArrayList<>())
                        .add(new JumpscareMarker(fe.blockPosition(), fe, 300));
            }

            // The count is the number of variants, which matches the number of entities spawned if
            // the loop finished.
            player.sendSystemMessage(Component.literal(
                    "Spawned " + variants.size() + " face entities in your viewport.").withStyle(ChatFormatting.GREEN));
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error testing viewport jumpscares", e);
            player.sendSystemMessage(
                    Component.literal("Error: " + e.getMessage()).withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Removes all jumpscare markers for a player.
     */
    private static void clearJumpscareMarkers(ServerPlayer player) {
        // Used by the clear command. It works like the logout handler but is started by the
        // player.
        try {
            UUID playerId = player.getUUID();
            // After this removal the tick handler finds no entry for the player, so it stops
            // counting down even before the entities below are discarded.
            List<JumpscareMarker> markers = activeJumpscareMarkers.remove(playerId);
            if (markers != null) {
                for (JumpscareMarker marker : markers) {
                    if (marker.entity != null && marker.entity.isAlive()) {
                        marker.entity.remove(Entity.RemovalReason.DISCARDED);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error clearing jumpscare markers", e);
        }
    }

    /**
     * Displays statistics and mod status.
     */
    private static void sendStats(CommandSourceStack source) {
        // A failure part-way through leaves the lines already sent and adds an error line at the
        // end.
        try {
            source.sendSuccess(
                    () -> Component.literal("=== Jumpscare System Statistics ===")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    false);

            source.sendSuccess(
                    () -> Component.literal("Debug mode: " + (debugMode ? "Enabled" : "Disabled"))
                            .withStyle(debugMode ? ChatFormatting.GREEN : ChatFormatting.RED),
                    false);

            source.sendSuccess(
                    () -> Component.literal("Automatic test mode: " + (testMode ? "Enabled" : "Disabled"))
                            .withStyle(testMode ? ChatFormatting.GREEN : ChatFormatting.RED),
                    false);

            // The interval and countdown lines appear only while test mode is on.
            if (testMode) {
                source.sendSuccess(
                        () -> Component.literal(
                                "Test interval: " + testInterval + " ticks (" + (testInterval / 20) + " s)")
                                .withStyle(ChatFormatting.YELLOW),
                        false);

                // Ticks left before onServerTick fires. For example, interval 600 and counter 250
                // shows 350.
                source.sendSuccess(
                        () -> Component.literal("Time until next test: " + (testInterval - testCounter) + " ticks")
                                .withStyle(ChatFormatting.YELLOW),
                        false);
            }

            // Values outside -1, 0 and 1 show "Unknown".
            String result = switch (lastTestResult) {
                case -1 -> "Not tested";
                case 0 -> "Failed";
                case 1 -> "Successful";
                default -> "Unknown";
            };

            // -1 and any other value outside 0 and 1 fall to gray.
            ChatFormatting resultColor = switch (lastTestResult) {
                case 0 -> ChatFormatting.RED;
                case 1 -> ChatFormatting.GREEN;
                default -> ChatFormatting.GRAY;
            };

            source.sendSuccess(
                    () -> Component.literal("Last test result: " + result).withStyle(resultColor),
                    false);

            // Active marker count
            int totalMarkers = activeJumpscareMarkers.values().stream().mapToInt(List::size).sum();
            // The sum covers every player's markers, not only the sender's, because it streams
            // every list in the map.
            source.sendSuccess(
                    () -> Component.literal("Active jumpscare markers: " + totalMarkers)
                            .withStyle(ChatFormatting.AQUA),
                    false);

            // Available commands
            source.sendSuccess(
                    () -> Component.literal("Available commands:")
                            .withStyle(ChatFormatting.WHITE),
                    false);

            source.sendSuccess(
                    () -> Component.literal(" /jumpscare debug <true|false>")
                            .withStyle(ChatFormatting.GRAY),
                    false);

            source.sendSuccess(
                    () -> Component.literal(" /jumpscare test <true|false> [intervalTicks]")
                            .withStyle(ChatFormatting.GRAY),
                    false);

            source.sendSuccess(
                    () -> Component.literal(" /jumpscare interval <ticks>")
                            .withStyle(ChatFormatting.GRAY),
                    false);

            source.sendSuccess(
                    () -> Component.literal(" /jumpscare force [player]")
                            .withStyle(ChatFormatting.GRAY),
                    false);

            source.sendSuccess(
                    () -> Component.literal(" /jumpscare play [player]")
                            .withStyle(ChatFormatting.GRAY),
                    false);

            source.sendSuccess(
                    () -> Component.literal(" /jumpscare clear")
                            .withStyle(ChatFormatting.GRAY),
                    false);

            source.sendSuccess(
                    () -> Component.literal(" /jumpscare view")
                            .withStyle(ChatFormatting.GRAY),
                    false);

        } catch (Exception e) {
            // The exception message goes back to the command source as a failure, not only to the
            // log.
            LOGGER.log(Level.WARNING, "Error displaying statistics", e);
            source.sendFailure(
                    Component.literal("Error getting statistics: " + e.getMessage())
                            .withStyle(ChatFormatting.RED));
        }
    }

}
