/*
 * Starts one host in a temp directory with Launcher output caught in a buffer, then checks what
 * the start did. Each registry entry must be present and be the very object the built-in registry
 * returns for its id. Config defaults must hold in memory and on disk, the network messages and
 * the command must be registered, and the player must be logged in. assertIn carries out the
 * registry check for each entry.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Registry.ModBlocks;
import Nihil.Mods.horrid_faces.Registry.ModEntities;
import Nihil.Mods.horrid_faces.Registry.ModTileEntities;
import Nihil.Mods.horrid_faces.Registry.ParticleRegistry;
import Nihil.Mods.horrid_faces.Registry.SoundRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.standin.Host;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Out;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The launcher finds, constructs and sets up the mod, then logs the player in. */
class StartTest {
    @Test
    void startRegistersTheModAndLogsThePlayerIn(@TempDir Path gameDir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Set before Launcher.start so that the registration and login lines land in the buffer.
        Out.setStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        Host host = Launcher.start(gameDir);
        String log = out.toString(StandardCharsets.UTF_8);

        assertIn(ModBlocks.CORNER_JUMPSCARE, BuiltInRegistries.BLOCK.m_7745_(ModBlocks.CORNER_JUMPSCARE.getId()));
        assertIn(ModTileEntities.CORNER_JUMPSCARE_TILE, BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7745_(ModTileEntities.CORNER_JUMPSCARE_TILE.getId()));
        assertIn(ModEntities.JUMPSCARE, BuiltInRegistries.ENTITY_TYPE.m_7745_(ModEntities.JUMPSCARE.getId()));
        assertIn(ModEntities.HARVEST_MOON_SPIRIT, BuiltInRegistries.ENTITY_TYPE.m_7745_(ModEntities.HARVEST_MOON_SPIRIT.getId()));
        assertIn(ParticleRegistry.JUMPSCARE_PARTICLE, BuiltInRegistries.PARTICLE_TYPE.m_7745_(ParticleRegistry.JUMPSCARE_PARTICLE.getId()));
        assertIn(Horrid_faces.PARALYSIS, BuiltInRegistries.MOB_EFFECT.m_7745_(Horrid_faces.PARALYSIS.getId()));
        assertIn(SoundRegistry.SHM_SURVIVE, BuiltInRegistries.SOUND_EVENT.m_7745_(SoundRegistry.SHM_SURVIVE.getId()));
        // Only lines that start with the horrid_faces sound event prefix are counted, and there
        // must be 13 of them.
        assertEquals(13, log.lines().filter(l -> l.startsWith("registered sound event horrid_faces:")).count());

        assertEquals(7, JumpscareConfig.SERVER.defaultIntervalMinutes.get());
        assertEquals(2, JumpscareConfig.SERVER.fullMoonIntervalMinutes.get());
        assertEquals(30, JumpscareConfig.SERVER.variationSeconds.get());
        assertEquals(40, JumpscareConfig.SERVER.effectTime.get());
        assertTrue(JumpscareConfig.SERVER.increaseIntervalWithDays.get() && JumpscareConfig.SERVER.applyParalysis.get() && JumpscareConfig.SERVER.playSounds.get());
        assertFalse(JumpscareConfig.SERVER.allowEvent.get());
        assertTrue(JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get().isEmpty());
        // The server file is written at start with the defaults, so defaultIntervalMinutes = 7
        // appears in it.
        assertTrue(Files.readString(gameDir.resolve("config/horrid_faces-server.toml")).contains("defaultIntervalMinutes = 7"));
        assertTrue(Files.exists(gameDir.resolve("config/horrid_faces-client.toml")));

        String[] messages = {"OpenConfigScreenS2C PLAY_TO_CLIENT", "ApplyServerConfigC2S PLAY_TO_SERVER", "RequestServerConfigC2S PLAY_TO_SERVER",
                "UpdateServerStateS2C PLAY_TO_CLIENT", "SyncCameraStateS2C PLAY_TO_CLIENT"};
        // Message i must carry index #i, so this checks both the order and the direction of each
        // of the five messages.
        for (int i = 0; i < messages.length; i++) assertTrue(log.contains("registered message horrid_faces:main #" + i + " " + messages[i]), messages[i]);
        assertTrue(log.contains("registered command /jumpscare"));
        // The command must be in the dispatcher tree, not only in the log.
        assertNotNull(host.server().dispatcher().getRoot().getChild("jumpscare"));
        assertTrue(log.contains("player Dev logged in"));
        // A console line that is not a known command gets an "unknown console line" answer.
        assertTrue(host.command("quit?").contains("unknown console line"));
        host.quit();
    }

    /**
     * The wildcard lets a RegistryObject of a subtype be checked against a registry of T.
     * assertSame requires the very same object, not an equal one, and the id serves as the failure
     * message.
     */
    private static <T> void assertIn(RegistryObject<? extends T> entry, T registered) {
        assertTrue(entry.isPresent(), entry.getId().toString());
        assertSame(entry.get(), registered, entry.getId().toString());
    }
}
