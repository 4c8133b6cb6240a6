/*
 * Checks the /jumpscare command tree through console lines: op sets the player's level, lines
 * starting with / are typed by the player, and server lines run from the console. One host is
 * started for the whole class and is not quit within it, so op level, debug mode and the built
 * pillar carry from test to test. Each test therefore sets the level it needs first. Output is
 * matched on its chat, console, block, sound and entity lines.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Utils.JumpscareTextures;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraftforge.standin.Host;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** /jumpscare typed by the player at each op level and by the server console, and test mode. */
class JumpscareCommandsTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll static void start() { host = Launcher.start(gameDir); }

    private static String run(String... lines) {
        return String.join("", Arrays.stream(lines).map(host::command).toList());
    }

    private static void contains(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " in:\n" + out);
    }

    /**
     * Counts occurrences, not lines. Splitting with limit -1 keeps trailing empty pieces, so "ab
     * ab" split on "ab" gives three pieces and a count of 2; Pattern.quote makes the brackets in
     * part literal.
     */
    private static int count(String out, String part) { return out.split(java.util.regex.Pattern.quote(part), -1).length - 1; }

    /** A bare 2-high stone pillar 12 blocks ahead of the player: its sides are the only wall corners in reach. */
    private static void pillarAhead() {
        // Clears x -9 to 9, y 64 to 67 and z 2 to 17, stands stone at x 0, z 12, y 64 and 65, and
        // puts the player at 0.5 64 0.5 with yaw and pitch 0; the scare blocks at -1 64 12 and 1
        // 64 12 sit on the column's two sides.
        run("fill -9 64 2 9 67 17 air", "fill 0 64 12 0 65 12 stone", "tp 0.5 64 0.5 0 0");
    }

    @Test
    void commandsAnswerAtEachLevel() {
        pillarAhead();
        // Even at op 0 the config command answers by sending the screen packet.
        String out = run("op 0", "/jumpscare config", "close");
        contains(out, "packet sent horrid_faces:main OpenConfigScreenS2C to client", "screen HFConfigScreen");

        out = run("op 2", "/jumpscare debug true", "/jumpscare force", "/jumpscare stats", "/jumpscare server", "close");
        contains(out, "[chat] [green] Debug mode: enabled", "block set -1 64 12 horrid_faces:corner_jumpscare",
                "sound horrid_faces:stinger", "[chat] [red,bold] --- Jumpscare Test Triggered ---",
                "[chat] [yellow] Position: ", "[chat] [gold] Distance: ", "[chat] [aqua] Angle: ",
                "[chat] [green] Debug mode: Enabled", "[chat] [gray]  /jumpscare force [player]", "EditBox \"default minutes\"");

        // 100 ticks shows as 5 seconds, at 20 ticks to a second. The server lines run from the
        // console, whose replies are tagged [console], and force with a named player places the
        // block at the east side.
        out = run("op 4", "/jumpscare interval 100", "server jumpscare debug false", "server jumpscare force Dev");
        contains(out, "[chat] [yellow] Test interval set to: 100 ticks (5 seconds)", "[console] [red] Debug mode: disabled",
                "block set 1 64 12 horrid_faces:corner_jumpscare");
    }

    @Test
    void viewFacesAreMarkedAndClearedAndPlayRunsItsScare() {
        pillarAhead();
        // One face is spawned per texture variant, so the expected count follows the variant list.
        int faces = JumpscareTextures.getVariants().size();
        String out = run("op 2", "/jumpscare debug false", "/jumpscare view", "/jumpscare debug true", "/jumpscare view");
        contains(out, "[chat] [red,bold] Debug mode is off. Enable with '/jumpscare debug true'.",
                "[chat] [green] Spawned " + faces + " face entities in your viewport.");
        assertEquals(faces, count(out, "entity added horrid_faces:jumpscare"), out);
        out = run("/jumpscare stats", "/jumpscare clear");
        contains(out, "Active jumpscare markers: " + faces, "Jumpscare markers removed");
        assertEquals(faces, count(out, "entity removed horrid_faces:jumpscare"), out);

        contains(run("/jumpscare play block"), "block set -1 64 12 horrid_faces:corner_jumpscare");
        contains(run("/jumpscare play entity"), "entity added horrid_faces:jumpscare");
        contains(run("/jumpscare play particle"), "particle horrid_faces:jumpscare_particle", "sound horrid_faces:death");
    }

    @Test
    void testModeScaresEveryIntervalUntilStopped() {
        pillarAhead();
        // With an interval of 40, the first 39 ticks bring nothing, the 40th brings the scare, and
        // the next one comes 40 ticks later at the other side.
        String out = run("op 4", "/jumpscare debug false", "/jumpscare test true 40", "tick 39");
        contains(out, "[chat] [green] Test mode: enabled", "[chat] [yellow] Test interval set to: 40 ticks (2 seconds)");
        assertFalse(out.contains("corner_jumpscare"), out);
        contains(run("tick"), "block set -1 64 12 horrid_faces:corner_jumpscare");
        contains(run("tick 40"), "block set 1 64 12 horrid_faces:corner_jumpscare");

        // 120 ticks is three intervals, and no stinger plays once test mode is off.
        out = run("/jumpscare test false", "tick 120");
        contains(out, "[chat] [red] Test mode: disabled");
        assertFalse(out.contains("horrid_faces:stinger"), out);
    }

    @Test
    void badArgumentsMissingLevelsAndTheConsoleAreRefused() {
        // The interval is bounded by 20 and 6000. Force and play block from the console have no
        // player and give the same error twice; test needs more than op 2 and debug more than op
        // 0. The final op 4 leaves the shared host at level 4.
        String out = run("op 4", "/jumpscare test true 5", "/jumpscare interval 6001", "/jumpscare debug maybe", "/jumpscare nope",
                "server jumpscare force", "server jumpscare play block", "op 2", "/jumpscare test true", "op 0", "/jumpscare debug true", "op 4");
        contains(out, "[chat] [red] Integer must not be less than 20, found 5", "[chat] [red] Integer must not be more than 6000, found 6001",
                "[chat] [red] Invalid bool, expected true or false but found 'maybe'", "[chat] [red] Unknown or incomplete command: jumpscare nope",
                "[chat] [red] You do not have permission to use this command: jumpscare test true",
                "[chat] [red] You do not have permission to use this command: jumpscare debug true");
        assertEquals(2, count(out, "[console] [red] Error: Must be run by a player"), out);
    }
}
