/*
 * Registers the /jumpscare command tree and runs the server-side test tools behind it. These tools
 * toggle debug and automatic test modes, force jumpscares, spawn a fan of FaceEntity instances in
 * front of a player, print statistics and send config-screen packets over HFNetwork. All state
 * lives in static fields shared by the command lambdas and the event handlers. onServerTick counts
 * ticks while test mode is on and calls testJumpscare for every online player each time the
 * counter reaches testInterval. Entities spawned by the view command are tracked as markers;
 * onPlayerTick ages them, and expiry, logout or the clear command discards them.
 */
package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Entities.FaceEntity;
import Nihil.Mods.horrid_faces.Network.HFNetwork;
import Nihil.Mods.horrid_faces.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.horrid_faces.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.horrid_faces.Utils.JumpscareTextures;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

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
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber(modid = "horrid_faces")
public class JumpscareTester {
    /**
     * Uses java.util.logging under the name "HorridFaces", so output goes through that logger
     * rather than a per-class one.
     */
    private static final Logger LOGGER = Logger.getLogger("HorridFaces");

    /** Mode debug pour tester les jumpscares */
    public static boolean debugMode = false;

    /** Mode de test automatique */
    private static boolean testMode = false;

    /** Intervalle entre chaque test automatique (en ticks) */
    private static int testInterval = 600; // 30 secondes par défaut

    /** Compteur pour les tests automatiques */
    private static int testCounter = 0;

    /** Dernier résultat de test (pour les statistiques) */
    private static int lastTestResult = -1; // -1 = non testé, 0 = échec, 1 = succès

    /** Pour suivre les jumpscares actifs par joueur */
    private static final Map<UUID, List<JumpscareMarker>> activeJumpscareMarkers = new HashMap<>();

    /** Classe pour stocker les informations sur les jumpscares actifs */
    private static class JumpscareMarker {
        public final BlockPos position;
        public final FaceEntity entity;
        /**
         * Counts down once per player tick in onPlayerTick; the marker's entity is discarded when
         * it reaches 0 or below.
         */
        public int timeLeft;

        public JumpscareMarker(BlockPos pos, FaceEntity entity, int duration) {
            this.position = pos;
            this.entity = entity;
            this.timeLeft = duration;
        }
    }

    // Random utility
    private static final Random RANDOM = new Random();

    /** Initialise le testeur de jumpscare */
    public static void init() {
        // Registers the class object, so its static @SubscribeEvent methods are the ones bound to
        // the bus.
        MinecraftForge.EVENT_BUS.register(JumpscareTester.class);
        LOGGER.info("Jumpscare test system initialized");
    }
    public static boolean isDebugMode() { return debugMode; }


    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> jumpscareCommand = Commands
                .m_82127_("jumpscare")

                /* ---------------- config (client) ---------------- */
                .then(Commands.m_82127_("config")
                        .executes(ctx -> {
                            // This lambda has no try block, so a source that is not a player fails
                            // with the exception thrown here and nothing is sent.
                            var player = ctx.getSource().m_81375_();
                            // The client tab is opened read-only (false) with an empty
                            // CompoundTag, because client settings need no server snapshot.
                            HFNetwork.CHANNEL.sendTo(
                                    new OpenConfigScreenS2C(OpenConfigScreenS2C.Tab.CLIENT, false, new CompoundTag()),
                                    player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                            return 1;
                        })
                        // optionnel: explicite
                        .then(Commands.m_82127_("client")
                                .executes(ctx -> {
                                    // Repeats the parent branch exactly, so "/jumpscare config"
                                    // and "/jumpscare config client" behave the same.
                                    var player = ctx.getSource().m_81375_();
                                    HFNetwork.CHANNEL.sendTo(
                                            new OpenConfigScreenS2C(OpenConfigScreenS2C.Tab.CLIENT, false, new CompoundTag()),
                                            player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                                    return 1;
                                })
                        )
                )

                /* -------- config server (op requis ; édition si op ou solo) -------- */
                .then(Commands.m_82127_("server")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            var player = ctx.getSource().m_81375_();
                            // A fresh snapshot is built on every invocation, so the screen shows
                            // server values as of this call.
                            var snapshot = ServerConfigSnapshotBuilder.build();
                            // Editing is allowed when the player holds level 2 or hosts the
                            // singleplayer world. The command itself already requires level 2, so
                            // a source that passes requires but is not a level-2 player can still
                            // be shown a read-only screen.
                            boolean canEdit = player.m_20310_(2) || player.m_20194_().m_7779_(player.m_36316_());
                            HFNetwork.CHANNEL.sendTo(
                                    new OpenConfigScreenS2C(OpenConfigScreenS2C.Tab.SERVER, canEdit, snapshot),
                                    player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                            return 1;
                        })
                )


                // debug (niveau 2+)
                .then(Commands.m_82127_("debug")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("enable", BoolArgumentType.bool())
                                .executes(context -> {
                                    try {
                                        boolean enable = BoolArgumentType.getBool(context, "enable");
                                        // Takes effect immediately for every later force, view and
                                        // automatic test call, on all players, because the field
                                        // is static.
                                        debugMode = enable;
                                        context.getSource().m_288197_(
                                                () -> Component.m_237113_("Debug mode: " + (enable ? "enabled" : "disabled"))
                                                        .m_130940_(enable ? ChatFormatting.GREEN : ChatFormatting.RED),
                                                true
                                        );
                                        return 1;
                                    } catch (Exception e) {
                                        LOGGER.log(Level.WARNING, "Error setting debug mode", e);
                                        context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                        return 0;
                                    }
                                })
                        )
                )

                .then(Commands.m_82127_("test")
                        .requires(source -> source.m_6761_(4)) // Nécessite les droits d'administrateur
                        .then(Commands.m_82129_("enable", BoolArgumentType.bool())
                                .executes(context -> {
                                    try {
                                        boolean enable = BoolArgumentType.getBool(context, "enable");
                                        testMode = enable;
                                        // Resetting means the first automatic round fires a full
                                        // testInterval after enabling. With 600, that happens on
                                        // the 600th END tick.
                                        testCounter = 0; // Réinitialiser le compteur

                                        context.getSource().m_288197_(
                                                () -> Component.m_237113_("Test mode: " + (enable ? "enabled" : "disabled"))
                                                        .m_130940_(enable ? ChatFormatting.GREEN : ChatFormatting.RED),
                                                true
                                        );
                                        return 1;
                                    } catch (Exception e) {
                                        LOGGER.log(Level.WARNING, "Error setting test mode", e);
                                        context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                        return 0;
                                    }
                                })
                                .then(Commands.m_82129_("intervalTicks", IntegerArgumentType.integer(20, 6000))
                                        .executes(context -> {
                                            try {
                                                boolean enable = BoolArgumentType.getBool(context, "enable");
                                                testMode = enable;
                                                testCounter = 0; // Réinitialiser le compteur

                                                // Définir l'intervalle
                                                testInterval = IntegerArgumentType.getInteger(context, "intervalTicks");
                                                context.getSource().m_288197_(
                                                        () -> Component.m_237113_("Test mode: " + (enable ? "enabled" : "disabled"))
                                                                .m_130940_(enable ? ChatFormatting.GREEN : ChatFormatting.RED),
                                                        true
                                                );
                                                context.getSource().m_288197_(
                                                        () -> Component.m_237113_("Test interval set to: " + testInterval + " ticks (" + (testInterval / 20) + " seconds)")
                                                                .m_130940_(ChatFormatting.YELLOW),
                                                        true
                                                );
                                                return 1;
                                            } catch (Exception e) {
                                                LOGGER.log(Level.WARNING, "Error setting test mode with interval", e);
                                                context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                                return 0;
                                            }
                                        })
                                )
                        )
                )

                .then(Commands.m_82127_("interval")
                        .requires(source -> source.m_6761_(4))
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(20, 6000))
                                .executes(context -> {
                                    try {
                                        testInterval = IntegerArgumentType.getInteger(context, "ticks");
                                        context.getSource().m_288197_(
                                                () -> Component.m_237113_("Test interval set to: " + testInterval + " ticks (" + (testInterval / 20) + " seconds)")
                                                        .m_130940_(ChatFormatting.YELLOW),
                                                true
                                        );
                                        return 1;
                                    } catch (Exception e) {
                                        LOGGER.log(Level.WARNING, "Error setting test interval", e);
                                        context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                        return 0;
                                    }
                                })
                        )
                )

                .then(Commands.m_82127_("force")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            try {
                                ServerPlayer player = context.getSource().m_81375_();
                                testJumpscare(player);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().m_81352_(Component.m_237113_("Error: Must be run by a player"));
                                return 0;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error forcing jumpscare", e);
                                context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        })
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> {
                                    try {
                                        // testJumpscare sends its debug chat lines to this target
                                        // player, not to the command's caller.
                                        ServerPlayer player = EntityArgument.m_91474_(context, "player");
                                        testJumpscare(player);
                                        return 1;
                                    } catch (Exception e) {
                                        LOGGER.log(Level.WARNING, "Error forcing jumpscare on player", e);
                                        context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                        return 0;
                                    }
                                })
                        )
                )

                .then(Commands.m_82127_("stats")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            try {
                                // sendStats catches its own exceptions, so this outer catch only
                                // sees failures outside it.
                                sendStats(context.getSource());
                                return 1;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error showing stats", e);
                                context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        })
                )

                .then(Commands.m_82127_("clear")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            try {
                                ServerPlayer player = context.getSource().m_81375_();
                                clearJumpscareMarkers(player);
                                // The success message is sent even when the caller had no markers.
                                context.getSource().m_288197_(
                                        () -> Component.m_237113_("Jumpscare markers removed")
                                                .m_130940_(ChatFormatting.YELLOW),
                                        false
                                );
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().m_81352_(Component.m_237113_("Error: Must be run by a player"));
                                return 0;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error clearing jumpscare markers", e);
                                context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        })
                )

                .then(Commands.m_82127_("view")
                        .requires(source -> source.m_6761_(2))
                        .executes(context -> {
                            try {
                                ServerPlayer player = context.getSource().m_81375_();
                                ServerLevel world = player.m_284548_();
                                // testViewportJumpscares checks debugMode itself and replies in
                                // chat when it is off, so this still returns 1 in that case.
                                testViewportJumpscares(player, world);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().m_81352_(Component.m_237113_("Error: Must be run by a player"));
                                return 0;
                            } catch (Exception e) {
                                LOGGER.log(Level.WARNING, "Error viewing jumpscare positions", e);
                                context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
                                return 0;
                            }
                        })
                )
                .then(Commands.m_82127_("play")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("entity")
                                .executes(ctx -> {
                                    try {
                                        ServerPlayer player = ctx.getSource().m_81375_();
                                        JumpscareSpawner.spawnEntityJumpscare(player);
                                        return 1;
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Error: Must be run by a player"));
                                        return 0;
                                    }
                                })
                        )
                        .then(Commands.m_82127_("block")
                                .executes(ctx -> {
                                    try {
                                        ServerPlayer player = ctx.getSource().m_81375_();
                                        JumpscareSpawner.spawnBlockJumpscare(player);
                                        return 1;
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Error: Must be run by a player"));
                                        return 0;
                                    }
                                })
                        )
                        .then(Commands.m_82127_("particle")
                                .executes(ctx -> {
                                    try {
                                        ServerPlayer player = ctx.getSource().m_81375_();
                                        ServerLevel level = player.m_284548_();
                                        JumpscareSpawner.spawnJumpscareParticle(player, level);
                                        return 1;
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Error: Must be run by a player"));
                                        return 0;
                                    }
                                })
                        )
                )
                ;
        // The tree is registered on each RegisterCommandsEvent, using the dispatcher supplied by
        // that event.
        event.getDispatcher().register(jumpscareCommand);
        LOGGER.info("Jumpscare commands registered");
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Ne traiter qu'à la fin du tick
        if (event.phase != TickEvent.Phase.END) return;

        // Ne traiter que si le mode test est activé
        if (testMode) {
            try {
                testCounter++;

                // Quand l'intervalle est atteint, forcer un jumpscare et réinitialiser le compteur
                if (testCounter >= testInterval) {
                    testCounter = 0;

                    // Obtenir le serveur et tous les joueurs en ligne
                    MinecraftServer server = event.getServer();
                    if (server != null) {
                        // Each online player gets one testJumpscare call per interval, in the
                        // order the list returns them.
                        for (ServerPlayer player : server.m_6846_().m_11314_()) {
                            LOGGER.info("Forcing interval jumpscare for player: " + player.m_7755_().getString());
                            testJumpscare(player);
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Error in server tick jumpscare testing", e);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Ne traiter que les ticks côté serveur
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Vérifier si ce joueur a des marqueurs actifs
        UUID playerId = player.m_20148_();
        // Returns early for most players, who have no markers and therefore no map entry.
        if (!activeJumpscareMarkers.containsKey(playerId)) {
            return;
        }

        try {
            List<JumpscareMarker> markers = activeJumpscareMarkers.get(playerId);
            // An explicit Iterator is used so expired markers can be removed mid-loop without a
            // ConcurrentModificationException.
            Iterator<JumpscareMarker> iterator = markers.iterator();

            while (iterator.hasNext()) {
                JumpscareMarker marker = iterator.next();

                // Réduire le temps restant
                marker.timeLeft--;

                // Si le temps est écoulé, supprimer l'entité et le marqueur
                if (marker.timeLeft <= 0) {
                    // Supprimer l'entité si elle existe encore
                    if (marker.entity != null && marker.entity.m_6084_()) {
                        marker.entity.m_142687_(Entity.RemovalReason.DISCARDED);
                    }

                    iterator.remove();
                }
            }

            // Si plus de marqueurs pour ce joueur, supprimer l'entrée
            if (markers.isEmpty()) {
                activeJumpscareMarkers.remove(playerId);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error updating jumpscare markers", e);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Nettoyage des marqueurs quand le joueur se déconnecte
        try {
            // The entities are discarded here because onPlayerTick stops running for this player
            // once they log out and would never age them out.
            UUID playerId = event.getEntity().m_20148_();
            if (activeJumpscareMarkers.containsKey(playerId)) {
                List<JumpscareMarker> markers = activeJumpscareMarkers.get(playerId);

                // Supprimer tous les marqueurs
                for (JumpscareMarker marker : markers) {
                    if (marker.entity != null && marker.entity.m_6084_()) {
                        marker.entity.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }

                activeJumpscareMarkers.remove(playerId);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error cleaning up markers on logout", e);
        }
    }

    private static void testJumpscare(ServerPlayer player) {
        // With debug off, nothing is reported to the player and lastTestResult keeps its previous
        // value.
        if (!debugMode) {
            // Mode non-debug, simplement spawn le jumpscare
            JumpscareSpawner.spawnJumpscare(player);
            return;
        }

        // Mode debug, on fait plus de vérification
        try {
            net.minecraft.world.level.Level level = player.m_9236_();

            // Trouver une position valide
            BlockPos position = JumpscarePositionFinder.findBestJumpscarePosition(player, level);

            if (position != null) {
                // Position trouvée, forcer le jumpscare
                JumpscareSpawner.spawnJumpscare(player);
                lastTestResult = 1;

                // Informer le joueur (mode debug)
                Vec3 playerPos = player.m_20182_();
                // The square root of the value from position.m_123331_ with the player's block
                // position is printed as the distance, formatted with two decimals.
                double distance = Math.sqrt(position.m_123331_(player.m_20183_()));

                // Calculer l'angle approximatif par rapport au regard du joueur
                Vec3 toJumpscare = new Vec3(
                        position.m_123341_() - playerPos.f_82479_,
                        position.m_123342_() - (playerPos.f_82480_ + player.m_20192_()),
                        position.m_123343_() - playerPos.f_82481_
                ).m_82541_();

                Vec3 playerLook = player.m_20154_();
                double dotProduct = toJumpscare.m_82526_(playerLook);
                // The dot product is clamped to [-1, 1] because rounding can push it just outside,
                // where Math.acos returns NaN. For example, 1 gives 0°, 0 gives 90° and -1 gives
                // 180°.
                double angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct))));

                player.m_213846_(Component.m_237113_("--- Jumpscare Test Triggered ---")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                player.m_213846_(Component.m_237113_("Position: " + position.m_123341_() + ", " + position.m_123342_() + ", " + position.m_123343_())
                        .m_130940_(ChatFormatting.YELLOW));
                player.m_213846_(Component.m_237113_("Distance: " + String.format("%.2f", distance) + " blocks")
                        .m_130940_(ChatFormatting.GOLD));
                player.m_213846_(Component.m_237113_("Angle: " + String.format("%.1f", angle) + "° from your view")
                        .m_130940_(ChatFormatting.AQUA));
            } else {
                // Aucune position trouvée
                player.m_213846_(Component.m_237113_("Could not find a valid jumpscare position.")
                        .m_130940_(ChatFormatting.RED));
                // Reached when findBestJumpscarePosition returns null; nothing is spawned on this
                // branch.
                lastTestResult = 0;
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error testing jumpscare", e);
            lastTestResult = 0;

            // Informer le joueur de l'erreur (en mode debug)
            if (debugMode) {
                player.m_213846_(Component.m_237113_("Error testing jumpscare: " + e.getMessage())
                        .m_130940_(ChatFormatting.RED));
            }
        }
    }

    /**
     * One FaceEntity is spawned per texture variant, fanned evenly across the player's view. Each
     * one is kept as a marker for its 300-tick lifespan, so clear and logout remove it.
     */
    private static void testViewportJumpscares(ServerPlayer player, ServerLevel world) {
        // Unlike testJumpscare, this has no non-debug fallback and only prints how to enable debug
        // mode.
        if (!debugMode) {
            player.m_213846_(Component.m_237113_("Debug mode is off. Enable with '/jumpscare debug true'.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            return;
        }

        try {
            List<ResourceLocation> variants = JumpscareTextures.getVariants();
            // An empty list returns before any loop, so the count below is never computed from
            // zero entries.
            if (variants.isEmpty()) {
                player.m_213846_(Component.m_237113_("No jumpscare textures found.")
                        .m_130940_(ChatFormatting.YELLOW));
                return;
            }

            // Calcul des angles pour répartir en arc autour de la vue du joueur
            double distance = 5.0; // distance devant le joueur
            double spread = 120.0; // largeur de l'éventail en degrés
            Vec2 rot = player.m_20155_();
            float pitch = rot.f_82470_;
            float yaw = rot.f_82471_;

            for (int i = 0; i < variants.size(); i++) {
                // Distribution régulière des textures sur l'arc
                // frac va de 0.0 à 1.0 sur l'arc
                double frac = (variants.size() == 1) ? 0.5 : (double) i / (variants.size() - 1);
                // yawOffset de -spread/2 à +spread/2
                double yawOffset = (frac - 0.5) * spread;
                // The yaw is not wrapped into any range; it is passed on as the sum.
                float spawnYaw = (float) (yaw + yawOffset);

                // Position devant le joueur selon son orientation (+offset)
                Vec3 dir = Vec3.m_82498_(pitch, spawnYaw);
                Vec3 pos =
                        player.m_20299_(1.0F).m_82549_(dir.m_82490_(distance));

                // Crée l'entité et la fait apparaître
                FaceEntity face = new FaceEntity(world, pos.f_82479_, pos.f_82480_, pos.f_82481_, player);
                world.m_7967_(face);
                // The list is created on first use and appended to, so repeated view commands add
                // more markers under the same player. Each marker lasts 300 ticks.
                activeJumpscareMarkers.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>())
                        .add(new JumpscareMarker(face.m_20183_(), face, 300));
            }

            player.m_213846_(Component.m_237113_("Spawned " + variants.size() + " face entities in your viewport.")
                    .m_130940_(ChatFormatting.GREEN));
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error testing viewport jumpscares", e);
            player.m_213846_(Component.m_237113_("Error: " + e.getMessage())
                    .m_130940_(ChatFormatting.RED));
        }
    }


    private static void clearJumpscareMarkers(ServerPlayer player) {
        try {
            UUID playerId = player.m_20148_();
            // The whole entry is removed after discarding, so a later onPlayerTick returns at its
            // containsKey check.
            if (activeJumpscareMarkers.containsKey(playerId)) {
                List<JumpscareMarker> markers = activeJumpscareMarkers.get(playerId);

                // Supprimer toutes les entités
                for (JumpscareMarker marker : markers) {
                    if (marker.entity != null && marker.entity.m_6084_()) {
                        marker.entity.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }

                activeJumpscareMarkers.remove(playerId);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Error clearing jumpscare markers", e);
        }
    }

    private static void sendStats(CommandSourceStack source) {
        try {
            source.m_288197_(() -> Component.m_237113_("=== Jumpscare System Statistics ===")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

            source.m_288197_(() -> Component.m_237113_("Debug mode: " + (debugMode ? "Enabled" : "Disabled"))
                    .m_130940_(debugMode ? ChatFormatting.GREEN : ChatFormatting.RED), false);

            source.m_288197_(() -> Component.m_237113_("Automatic test mode: " + (testMode ? "Enabled" : "Disabled"))
                    .m_130940_(testMode ? ChatFormatting.GREEN : ChatFormatting.RED), false);

            // Interval and countdown lines appear only while automatic test mode is on.
            if (testMode) {
                source.m_288197_(() -> Component.m_237113_("Test interval: " + testInterval + " ticks (" + (testInterval / 20) + " seconds)")
                        .m_130940_(ChatFormatting.YELLOW), false);

                // For example, interval 600 with testCounter 150 prints 450 ticks.
                source.m_288197_(() -> Component.m_237113_("Time until next test: " + (testInterval - testCounter) + " ticks")
                        .m_130940_(ChatFormatting.YELLOW), false);
            }

            // -1 is the initial value. 0 and 1 come from testJumpscare; any other value prints
            // "Unknown".
            String resultText = switch (lastTestResult) {
                case -1 -> "Not tested";
                case 0 -> "Failed";
                case 1 -> "Successful";
                default -> "Unknown";
            };

            ChatFormatting resultColor = switch (lastTestResult) {
                case 0 -> ChatFormatting.RED;
                case 1 -> ChatFormatting.GREEN;
                default -> ChatFormatting.GRAY;
            };

            source.m_288197_(() -> Component.m_237113_("Last test result: " + resultText).m_130940_(resultColor), false);

            // Afficher les jumpscares actifs
            int totalMarkers = activeJumpscareMarkers.values().stream().mapToInt(List::size).sum();
            source.m_288197_(() -> Component.m_237113_("Active jumpscare markers: " + totalMarkers)
                    .m_130940_(ChatFormatting.AQUA), false);

            // Afficher les commandes disponibles
            source.m_288197_(() -> Component.m_237113_("Available commands:").m_130940_(ChatFormatting.WHITE), false);
            source.m_288197_(() -> Component.m_237113_(" /jumpscare debug <true|false>").m_130940_(ChatFormatting.GRAY), false);
            source.m_288197_(() -> Component.m_237113_(" /jumpscare test <true|false> [intervalTicks]").m_130940_(ChatFormatting.GRAY), false);
            source.m_288197_(() -> Component.m_237113_(" /jumpscare interval <ticks>").m_130940_(ChatFormatting.GRAY), false);
            source.m_288197_(() -> Component.m_237113_(" /jumpscare force [player]").m_130940_(ChatFormatting.GRAY), false);
            source.m_288197_(() -> Component.m_237113_(" /jumpscare clear").m_130940_(ChatFormatting.GRAY), false);
            source.m_288197_(() -> Component.m_237113_(" /jumpscare view").m_130940_(ChatFormatting.GRAY), false);
        } catch (Exception e) {
            // The catch reports to both the log and the source, so a failure partway through can
            // leave earlier lines already sent.
            LOGGER.log(Level.WARNING, "Error displaying statistics", e);
            source.m_81352_(Component.m_237113_("Error getting statistics: " + e.getMessage())
                    .m_130940_(ChatFormatting.RED));
        }
    }
}
