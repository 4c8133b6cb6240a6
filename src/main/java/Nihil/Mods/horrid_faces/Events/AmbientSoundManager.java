/*
 * Plays random ambient sounds near each player on the server, on a per-player timer that lengthens
 * as the world ages. Login stores a due game time in nextAmbientTime, keyed by the player's UUID.
 * At the END phase of each server tick, every player in every level is checked; once the level's
 * game time reaches the stored value, a sound may play and a new due time is stored. Logout
 * deletes the entry. A player who never got an entry at login is never checked and hears nothing.
 */
package Nihil.Mods.horrid_faces.Events;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces")
public class AmbientSoundManager {

    static { MinecraftForge.EVENT_BUS.register(AmbientSoundManager.class); }

    private static final Random RANDOM = new Random();
    /**
     * Maps a player UUID to the game tick at which that player's next sound is due.
     */
    private static final Map<UUID, Long> nextAmbientTime = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            scheduleNextAmbient(player, player.m_9236_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        nextAmbientTime.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The config switch is checked before anything else, so while sounds are off, due times
        // pass without rescheduling. When the switch is turned back on, every overdue player gets
        // a sound on the first tick.
        if (!JumpscareConfig.SERVER.playSounds.get()) {
            return;
        }

        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        for (ServerLevel level : event.getServer().m_129785_()) {
            long gameTime = level.m_46467_();
            for (ServerPlayer player : level.m_6907_()) {
                UUID id = player.m_20148_();
                Long scheduled = nextAmbientTime.get(id);

                if (scheduled != null && gameTime >= scheduled) {
                    playAmbientSound(player);
                    // Reschedules even when playAmbientSound skipped its sound, so a failed roll
                    // still waits a full new delay.
                    scheduleNextAmbient(player, level);
                }
            }
        }
    }

    private static void scheduleNextAmbient(ServerPlayer player, Level level) {
        long now = level.m_46467_();
        // Counts whole days as blocks of 24000 game ticks, and each day adds 20 seconds to both
        // ends of the delay range.
        long days = now / 24000;

        int minSeconds = 90 + (int)days * 20;
        int maxSeconds = 180 + (int)days * 20;

        // The range always spans 91 whole seconds, inclusive at both ends. At game time 72000,
        // days is 3, so the delay is 150 to 240 seconds, stored as 3000 to 4800 ticks ahead.
        int seconds = minSeconds + RANDOM.nextInt(maxSeconds - minSeconds + 1);
        nextAmbientTime.put(player.m_20148_(), now + (seconds * 20L));
    }

    private static void playAmbientSound(ServerPlayer player) {
        Level level = player.m_9236_();
        if (level.f_46443_) return;

        double radius = 4.0;
        // Each offset falls in [-4, 4) blocks, so the sound comes from a square of side 8 centred
        // on the player horizontally.
        double offsetX = (RANDOM.nextDouble() - 0.5) * radius * 2;
        double offsetZ = (RANDOM.nextDouble() - 0.5) * radius * 2;

        double soundX = player.m_20185_() + offsetX;
        double soundY = player.m_20186_(); // Keep it flat, no vertical offset
        double soundZ = player.m_20189_() + offsetZ;

        float volume = 1.0f;
        float pitch = 0.8f; // Fixed low pitch for all sounds

        // Skips the sound about 15 percent of the time.
        if (RANDOM.nextFloat() > 0.85f) return;

        // Of the sounds that do play, about 20 percent are I_CAN_SEE_YOU, 40 percent AMBIENCE and
        // 40 percent GIGGLE.
        float soundChoice = RANDOM.nextFloat();

        if (soundChoice < 0.20f) {
            level.m_6263_(null, soundX, soundY, soundZ, SoundRegistry.I_CAN_SEE_YOU.get(), SoundSource.AMBIENT, volume, pitch);
        } else if (soundChoice < 0.60f) {
            level.m_6263_(null, soundX, soundY, soundZ, SoundRegistry.AMBIENCE.get(), SoundSource.AMBIENT, volume, pitch);
        } else {
            level.m_6263_(null, soundX, soundY, soundZ, SoundRegistry.GIGGLE.get(), SoundSource.AMBIENT, volume, pitch);
        }
    }
}
