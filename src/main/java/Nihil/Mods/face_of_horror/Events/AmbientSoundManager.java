/*
 * Plays randomly placed ambient sounds near each player at random intervals that grow longer as
 * the world ages. On login, a first due game tick is stored per player UUID in a shared concurrent
 * map, and logout removes that entry. On each server tick, while the sound config option is on,
 * every player in every level whose due tick has passed gets one sound attempt and a new due tick.
 * A player with no map entry is skipped, so only players who went through the login handler hear
 * anything.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.GAME)
public class AmbientSoundManager {

    private static final Random RANDOM = new Random();
    // Memory storing when the next sound should play for each player.
    // Key: Player UUID, Value: Game Time (ticks)
    private static final Map<UUID, Long> nextAmbientTime = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Schedules from the login level's game time; no sound plays at login itself.
            scheduleNextAmbient(player, player.level());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        nextAmbientTime.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!JumpscareConfig.SERVER.playSounds.get()) return;

        var server = event.getServer();
        if (server == null) return;

        for (ServerLevel level : server.getAllLevels()) {
            long gameTime = level.getGameTime();

            for (ServerPlayer player : level.players()) {
                UUID id = player.getUUID();

                // If it's time for this player to hear something
                if (nextAmbientTime.containsKey(id) && gameTime >= nextAmbientTime.get(id)) {
                    // The sound attempt comes first and the reschedule always follows it, even
                    // when playAmbientSound stays silent.
                    playAmbientSound(player);
                    scheduleNextAmbient(player, level); // Schedule the next event immediately
                }
            }
        }
    }

    private static void scheduleNextAmbient(ServerPlayer player, Level level) {
        long now = level.getGameTime();

        // Calculate days passed (a Minecraft day lasts 24000 ticks)
        long days = now / 24000L;

        // Both bounds grow by 20 seconds for each full day of game time. At game time 50000, days
        // is 2, so the delay is 130 to 220 seconds, which is 2600 to 4400 ticks; the window always
        // covers 91 possible seconds.
        int minSeconds = 90 + (int) days * 20;
        int maxSeconds = 180 + (int) days * 20;

        // Convert seconds to Minecraft ticks (1 second = 20 ticks)
        long delayTicks = (minSeconds + RANDOM.nextInt(maxSeconds - minSeconds + 1)) * 20L;

        nextAmbientTime.put(player.getUUID(), now + delayTicks);
    }

    private static void playAmbientSound(ServerPlayer player) {
        Level level = player.level();

        if (level.isClientSide) return;

        // nextFloat is in [0, 1), so about 15% of due attempts are silent, and the caller
        // reschedules either way.
        if (RANDOM.nextFloat() > 0.85f) return;

        double radius = 4.0;
        // Each horizontal offset lies in [-4, 4), so the source lands in an 8 by 8 square centred
        // on the player.
        double soundX = player.getX() + (RANDOM.nextDouble() - 0.5) * radius * 2;
        double soundY = player.getY(); // At the player's height
        double soundZ = player.getZ() + (RANDOM.nextDouble() - 0.5) * radius * 2;

        float volume = 1.0f;
        float pitch = 0.8f;

        float soundChoice = RANDOM.nextFloat();
        // Splits the attempts 20% I_CAN_SEE_YOU, 40% AMBIENCE and 40% GIGGLE.
        if (soundChoice < 0.2f) {
            level.playSound(null, soundX, soundY, soundZ, SoundRegistry.I_CAN_SEE_YOU.get(), SoundSource.AMBIENT, volume, pitch);
        } else if (soundChoice < 0.6f) {
            level.playSound(null, soundX, soundY, soundZ, SoundRegistry.AMBIENCE.get(), SoundSource.AMBIENT, volume, pitch);
        } else {
            level.playSound(null, soundX, soundY, soundZ, SoundRegistry.GIGGLE.get(), SoundSource.AMBIENT, volume, pitch);
        }
    }
}
