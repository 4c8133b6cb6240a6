/*
 * Drives the /jumpscare command tree through a Host started in a temporary game directory, typing
 * lines as the player at different op levels or as the server console, and asserting on the
 * printed output. Each test gets a fresh world from start(), which builds a stone pillar ahead of
 * the player and turns test mode off so no timed scare fires between steps; quit() shuts the host
 * down afterwards. run() is the one path for input: it points Out at a buffer for the duration of
 * its lines, then back at System.out, so each check sees only the output of those lines.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.neoforged.standin.Host;
import net.neoforged.standin.Launcher;
import net.neoforged.standin.Out;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /jumpscare typed by the player at each op level and by the server console, and test mode. */
class JumpscareCommandsTest {
    /**
     * JUnit gives each test its own directory, so no world or config file carries over from an
     * earlier test.
     */
    @TempDir Path gameDir;
    Host host;

    /** A new world with a bare 2-high stone pillar 12 blocks ahead of the player: its sides are the only wall corners in reach. */
    @BeforeEach void start() {
        host = Launcher.start(gameDir);
        // Later assertions see corner blocks at x -1 and x 1, the two sides of this pillar at x 0,
        // z 12; turning test mode off keeps interval scares out of the checked output.
        run("fill 0 64 12 0 65 12 stone", "tp 0.5 64 0.5 0 0", "/jumpscare test false");
    }

    @AfterEach void quit() { host.quit(); }

    private String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Out.setStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        for (String l : lines) host.line(l);
        Out.setStream(System.out);
        // Decoding as UTF-8 matches the PrintStream's encoding, so non-ASCII chat text survives
        // the round trip.
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void contains(String out, String... parts) {
        // The failure message carries the whole output, so a missing part can be seen against what
        // was actually printed.
        for (String p : parts) assertTrue(out.contains(p), p + " in:\n" + out);
    }

    /**
     * Pattern.quote makes part literal, and limit -1 keeps trailing empty strings so a match at
     * the very end still counts: "aXbX" split on "X" gives ["a","b",""], 3 - 1 = 2.
     */
    private static int count(String out, String part) { return out.split(Pattern.quote(part), -1).length - 1; }

    @Test
    void commandsAnswerAtEachLevel() {
        // Even at op 0 the config subcommand answers, sending the open-screen packet and showing
        // the screen; close dismisses it so the next run starts with no screen open.
        String out = run("op 0", "/jumpscare config", "close");
        contains(out, "packet sent face_of_horror:open_config_screen to client", "screen \"Face of Horror Config\"");

        // Op 2 reaches debug, force, stats and the server tab, whose edit box shows the 7-minute
        // default.
        out = run("op 2", "/jumpscare debug true", "/jumpscare force", "/jumpscare stats", "/jumpscare config server", "close");
        contains(out, "[chat] [green] Debug mode: enabled", "block set -1, 64, 12 face_of_horror:corner_jumpscare",
                "sound face_of_horror:stinger", "[chat] [red,bold] --- Jumpscare Test Triggered ---",
                "[chat] [yellow] Position: ", "[chat] [gold] Distance: ", "[chat] [aqua] Angle: ",
                "[chat] [green] Debug mode: Enabled", "[chat] [gray]  /jumpscare force [player]", "edit box \"default minutes\" = \"7\"");

        // Lines starting with "server" are run by the console, whose replies are tagged [server];
        // force names Player because the console has no player of its own.
        out = run("op 4", "/jumpscare interval 100", "server jumpscare debug false", "server jumpscare force Player");
        // 100 ticks print as 5 s, at 20 ticks per second.
        contains(out, "[chat] [yellow] Test interval set to: 100 ticks (5 s)", "[server] [red] Debug mode: disabled",
                "block set 1, 64, 12 face_of_horror:corner_jumpscare");
    }

    @Test
    void viewFacesAreMarkedAndClearedAndPlayRunsItsScare() {
        // The expected count is the number of face textures currently known, so the check follows
        // whatever faces are loaded.
        int faces = JumpscareTextures.getVariants().size();
        // The first view, with debug off, is refused; the second spawns one entity per face.
        String out = run("op 2", "/jumpscare debug false", "/jumpscare view", "/jumpscare debug true", "/jumpscare view");
        contains(out, "[chat] [red,bold] Debug mode is off. Enable with '/jumpscare debug true'.",
                "[chat] [green] Spawned " + faces + " face entities in your viewport.");
        // Counting, rather than just finding, proves exactly one entity per face was added.
        assertEquals(faces, count(out, "entity added face_of_horror:jumpscare"), out);
        out = run("/jumpscare stats", "/jumpscare clear");
        contains(out, "Active jumpscare markers: " + faces, "Jumpscare markers removed");
        assertEquals(faces, count(out, "entity removed face_of_horror:jumpscare"), out);

        // Each play mode is tried on its own: the block lands at the pillar's west side, the
        // entity mode adds a face, and the particle mode plays the death sound.
        contains(run("/jumpscare play block"), "block set -1, 64, 12 face_of_horror:corner_jumpscare");
        contains(run("/jumpscare play entity"), "entity added face_of_horror:jumpscare");
        contains(run("/jumpscare play particle"), "particle face_of_horror:jumpscare_particle", "sound face_of_horror:death");
    }

    @Test
    void testModeScaresEveryIntervalUntilStopped() {
        // Thirty-nine ticks into a 40-tick interval no scare may have fired yet.
        String out = run("op 4", "/jumpscare debug false", "/jumpscare test true 40", "tick 39");
        contains(out, "[chat] [yellow] Test interval set to: 40 ticks (2 s)");
        assertFalse(out.contains("corner_jumpscare"), out);
        // The 40th tick brings the first scare; forty more bring the next one, on the pillar's
        // other side.
        contains(run("tick"), "block set -1, 64, 12 face_of_horror:corner_jumpscare");
        contains(run("tick 40"), "block set 1, 64, 12 face_of_horror:corner_jumpscare");

        // After test mode is disabled, 120 ticks, three whole intervals, must pass with no
        // stinger.
        out = run("/jumpscare test false", "tick 120");
        contains(out, "[chat] [red] Test mode: disabled");
        assertFalse(out.contains("face_of_horror:stinger"), out);
    }

    @Test
    void badArgumentsMissingLevelsAndTheConsoleAreRefused() {
        // Every bad line gets its own error and the run continues: 5 is below the minimum of 20,
        // 6001 above the maximum of 6000, "maybe" is not a bool, "nope" is unknown, the console
        // has no player for force or play, op 2 lacks test, and op 0 lacks debug.
        String out = run("op 4", "/jumpscare test true 5", "/jumpscare interval 6001", "/jumpscare debug maybe", "/jumpscare nope",
                "server jumpscare force", "server jumpscare play block", "op 2", "/jumpscare test true", "op 0", "/jumpscare debug true");
        contains(out, "[chat] [red] Integer must not be less than 20, found 5", "[chat] [red] Integer must not be more than 6000, found 6001",
                "[chat] [red] Invalid bool, expected true or false but found 'maybe'", "[chat] [red] Unknown or incomplete command: jumpscare nope",
                "[server] [red] Error: Must be run by a player", "[server] [red] A player is required to run this command here",
                "[chat] [red] You do not have permission to use this command: jumpscare test true",
                "[chat] [red] You do not have permission to use this command: jumpscare debug true");
    }
}
