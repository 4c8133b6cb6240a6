/*
 * Drives the config screen through console lines sent to one Host shared by the class, capturing
 * what each batch of lines prints and checking the printed widgets, payload names, chat lines and
 * the TOML files under the temporary directory. Before every test, reset restores the server
 * values 7, 2, 30 and true, saves them to disk, closes any open screen and sets the player to op
 * level 4, so no test depends on what an earlier one changed. The checks match exact printed
 * fragments such as widget indices and the "at 195,40" title position, so a layout change shows up
 * as a failed contains.
 */
package Nihil.Mods.face_of_horror;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.standin.Host;
import net.neoforged.standin.Launcher;
import net.neoforged.standin.Out;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The config screen from the console, its payloads, and the saved TOML files. */
class ConfigScreenTest {
    /**
     * These are the live server config values: tests set and read them directly, and because they
     * are static a change outlives its test unless reset puts it back.
     */
    private static final JumpscareConfig.ServerConfig S = JumpscareConfig.SERVER;
    /**
     * Shared by all tests because the host is started once; its config folder, and so every saved
     * TOML checked here, lives under this directory.
     */
    @TempDir static Path dir;
    static Host host;

    /**
     * The restart test quits this host and assigns a new one, so quit always closes whichever host
     * is current.
     */
    @BeforeAll static void start() { host = Launcher.start(dir); }

    @AfterAll static void quit() { host.quit(); }

    @BeforeEach
    void reset() {
        // The gated half of the first test turns single-player off, so it is turned back on here
        // before the next test opens the server tab.
        host.server().setSingleplayer(true);
        S.defaultIntervalMinutes.set(7); S.fullMoonIntervalMinutes.set(2); S.variationSeconds.set(30); S.increaseIntervalWithDays.set(true);
        // Saving here makes the common TOML hold 7 minutes again, which the last test reads back
        // as proof that a dropped apply wrote nothing.
        JumpscareConfig.SERVER_SPEC.save();
        run("close", "op 4");
    }

    /**
     * Points Out at a fresh buffer for this batch only; the finally block restores System.out even
     * when a line throws, so later output is not lost in a stale buffer.
     */
    private static String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Out.setStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String l : lines) host.line(l);
        } finally {
            Out.setStream(System.out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Reads the file anew on each call, so it sees whatever the last Save wrote.
     */
    private static String commonToml() throws Exception { return Files.readString(dir.resolve("config/face_of_horror-common.toml")); }

    @Test
    void opensOnTheAskedTabAndGatesTheServerTab() {
        // A plain "config" opens on the Client tab, while the command with "server" first sends
        // the open payload to the client and then shows the Server tab with the saved 7 in its
        // first edit box.
        String client = run("config");
        assertTrue(client.contains("screen opened") && client.contains("text \"Client\" at 195,40") && client.contains("[2] button \"Server\"\n"), client);
        String server = run("/jumpscare config server");
        assertTrue(server.contains("face_of_horror:open_config_screen to client") && server.contains("text \"Server\" at 195,40"), server);
        assertTrue(server.contains("[3] edit box \"default minutes\" = \"7\"\n"), server);
        // Outside single-player and at op level 0 the Server button is drawn inactive with its
        // tooltip, and a click on it is reported as not taken.
        host.server().setSingleplayer(false);
        String gated = run("op 0", "/jumpscare config");
        assertTrue(gated.contains("text \"Client\" at 195,40"), gated);
        assertTrue(gated.contains("[2] button \"Server\" inactive tooltip \"Requires OP permissions or Singleplayer\""), gated);
        assertTrue(run("click Server").contains("not taken"));
    }

    @Test
    void flipsARowAndSavesEnabledTextures() throws Exception {
        // Kept so the finally block can put the texture map back; otherwise the flipped row would
        // stay in the client TOML for later tests.
        UnmodifiableConfig saved = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        try {
            // The label of row 17 decides the expected result, so the test works whichever state
            // the row starts in.
            boolean wasOn = run("config").contains("[17] text \"ON\"");
            assertTrue(run("click 17").contains("[17] text \"" + (wasOn ? "OFF" : "ON") + "\""));
            // The click changes only the screen, so the config still holds the old values here;
            // after Save exactly the flipped row differs, and findFirst picks out that key.
            Map<String, Object> before = new HashMap<>(JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get().valueMap());
            String save = run("click Save");
            assertTrue(save.contains("[chat] Client settings saved!") && save.contains("face_of_horror-client.toml"), save);
            Map<String, Object> after = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get().valueMap();
            String flipped = after.keySet().stream().filter(k -> !after.get(k).equals(before.get(k))).findFirst().orElseThrow();
            assertEquals(!wasOn, after.get(flipped));
            assertTrue(Files.readString(dir.resolve("config/face_of_horror-client.toml")).contains("\"" + flipped + "\" = " + !wasOn));
        } finally {
            // Rebuilds an in-memory config one key path at a time from the kept values and saves
            // it, so the client TOML returns to its earlier content.
            Config restore = Config.inMemory();
            saved.valueMap().forEach((k, v) -> restore.set(List.of(k), v));
            JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(restore);
            JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
        }
    }

    @Test
    void editsApplyAndSaveTheCommonConfigAndComeBackAfterARestart() throws Exception {
        // 99 is typed but 60 is asserted after saving, so the applied default interval is held at
        // 60 at most.
        run("/jumpscare config server", "type \"default minutes\" 99");
        // Button 6 is the days row, which reset set to ON, so one click turns it OFF.
        assertTrue(run("click 6").contains("[6] button \"OFF\"\n"));
        String save = run("click Save");
        assertTrue(save.contains("face_of_horror:apply_server_config to server") && save.contains("face_of_horror-common.toml") && save.contains("[chat] Server settings sent!"), save);
        // Saving the server tab sends only the apply payload, never a state update.
        assertFalse(save.contains("update_server_state"), save);
        assertEquals(60, S.defaultIntervalMinutes.get());
        assertFalse(S.increaseIntervalWithDays.get());
        assertTrue(commonToml().contains("defaultIntervalMinutes = 60") && commonToml().contains("increaseIntervalWithDays = false"));
        // A tick after saving leaves the screen where it is instead of closing or replacing it.
        assertFalse(run("tick").contains("screen changed"));
        // The 5 lives only in memory; reading 60 after the restart proves the value came back from
        // the common TOML.
        S.defaultIntervalMinutes.set(5);
        host.quit();
        host = Launcher.start(dir);
        assertEquals(60, S.defaultIntervalMinutes.get());
        assertTrue(run("/jumpscare config server").contains("[3] edit box \"default minutes\" = \"60\""));
    }

    @Test
    void numberBoxesTakeDigitsOnlyAndAnEmptyBoxKeepsItsValue() {
        run("/jumpscare config server");
        // Letters are dropped as they are typed: "ab" leaves the old 2 and "1a5" keeps just 15,
        // while an empty box is allowed on screen and leaves variation at its saved 30 after Save.
        assertTrue(run("type \"full-moon minutes\" ab").contains("edit box \"full-moon minutes\" = \"2\" focused"));
        assertTrue(run("type \"full-moon minutes\" 1a5").contains("edit box \"full-moon minutes\" = \"15\" focused"));
        assertTrue(run("type \"variation (sec)\"").contains("edit box \"variation (sec)\" = \"\" focused"));
        run("click Save");
        assertEquals(15, S.fullMoonIntervalMinutes.get());
        assertEquals(30, S.variationSeconds.get());
    }

    @Test
    void anApplyFromAPlayerWithoutTheRightIsDropped() throws Exception {
        run("/jumpscare config server", "type \"default minutes\" 12");
        // Guest is logged in with op level 0 and made the sender of the screen's packets, so the
        // apply payload reaches the server from a player without the right and no TOML is written.
        ServerPlayer guest = host.server().loginPlayer("Guest"); // joined the single-player world opened to LAN
        host.server().setOpLevel(guest, 0);
        PacketDistributor.connect(guest);
        try {
            String fromGuest = run("click Save");
            assertTrue(fromGuest.contains("face_of_horror:apply_server_config to server") && !fromGuest.contains("face_of_horror-common.toml"), fromGuest);
        } finally {
            // Gives the packet route back to the host player and logs Guest out, so later saves
            // come from the host player again.
            PacketDistributor.connect(host.player());
            host.server().logoutPlayer(guest);
        }
        assertEquals(7, S.defaultIntervalMinutes.get());
        // Now the host player itself, outside single-player at op level 1, also has the apply
        // dropped: level 1 is not enough and the file still holds 7.
        host.server().setSingleplayer(false);
        String save = run("op 1", "click Save");
        assertTrue(save.contains("face_of_horror:apply_server_config to server"), save);
        assertFalse(save.contains("face_of_horror-common.toml"), save);
        assertEquals(7, S.defaultIntervalMinutes.get());
        assertTrue(commonToml().contains("defaultIntervalMinutes = 7"));
    }
}
