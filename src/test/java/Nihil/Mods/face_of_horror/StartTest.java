/*
 * A single test starts a Host in a temporary game directory with its output captured, then checks
 * that the mod's blocks, entities, sounds, particle and effect are registered, that its configs
 * hold their defaults and were written to disk, that its network payloads and the jumpscare
 * command exist, and that the player has op level 4. host.quit() runs in finally, so a failed
 * check still shuts the host down; the log and the running state are read only after quit, when
 * all startup output has been written.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Registry.ModEffects;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.standin.Host;
import net.neoforged.standin.Launcher;
import net.neoforged.standin.Out;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher loads the mod, fills its registers, loads its configs, registers its packets and /jumpscare, and logs the player in. */
class StartTest {
    private static ResourceLocation id(String path) {
        // Every id the test checks lives in the mod's own namespace.
        return ResourceLocation.fromNamespaceAndPath(face_of_horror.MODID, path);
    }

    @Test
    void startsWithEverythingRegistered(@TempDir Path gameDir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Out.setStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        Host host = Launcher.start(gameDir);
        try {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(id("corner_jumpscare")));
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("corner_jumpscare")));
            assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("jumpscare")));
            assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id("harvest_moon_spirit")));
            // Counting the mod's sounds catches both a missing one and an extra one: exactly 13
            // are expected.
            assertEquals(13, BuiltInRegistries.SOUND_EVENT.keySet().stream().filter(k -> k.getNamespace().equals(face_of_horror.MODID)).count());
            assertTrue(BuiltInRegistries.PARTICLE_TYPE.containsKey(id("jumpscare_particle")));
            assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(id("paralysis")));
            // The registered effect must be the very one the mod's holder points at, not merely an
            // effect with the same id.
            assertEquals(BuiltInRegistries.MOB_EFFECT.get(id("paralysis")), ModEffects.PARALYSIS.value());

            // Defaults: 7 minutes between scares, 30 seconds of variation, the event allowed, and
            // no texture switched on or off.
            assertEquals(7, JumpscareConfig.SERVER.defaultIntervalMinutes.get());
            assertEquals(30, JumpscareConfig.SERVER.variationSeconds.get());
            assertTrue(JumpscareConfig.SERVER.allowEvent.get());
            assertTrue(JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get().isEmpty());
            // The common file on disk holds the default too, so the config was written during
            // startup.
            assertTrue(Files.readString(gameDir.resolve("config/face_of_horror-common.toml")).contains("defaultIntervalMinutes = 7"));
            assertTrue(Files.exists(gameDir.resolve("config/face_of_horror-client.toml")));

            // Each payload must be known to the registrar under its id in the mod's namespace; the
            // id goes in the failure message.
            for (String payload : new String[]{"apply_server_config", "request_server_config", "open_config_screen", "update_server_state", "sync_camera_state"}) {
                assertNotNull(PayloadRegistrar.registered().get(id(payload)), payload);
            }
            assertNotNull(host.server().dispatcher().getRoot().getChild("jumpscare"));
            assertTrue(host.player().hasPermissions(4));
        } finally {
            host.quit();
        }
        String log = out.toString(StandardCharsets.UTF_8);
        assertTrue(log.contains("registered command /jumpscare"), log);
        // quit() has stopped the host.
        assertFalse(host.isRunning());
    }
}
