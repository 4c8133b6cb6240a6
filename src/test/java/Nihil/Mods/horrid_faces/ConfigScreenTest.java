/*
 * Works the config screen through text lines passed to Host.command: opening it on the client or
 * server tab, flipping and saving one client texture row, editing and applying server values,
 * filtering number input, and dropping applies from players without the right. The directory is
 * shared by every test in the class, so start() sets four server values back and saves them,
 * giving each test the same TOML on disk; reset() puts back singleplayer and op 4 for tests that
 * change them. Saved values are read back both from JumpscareConfig and from the files under the
 * game directory.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.standin.Host;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The config screen from the console, its messages, and the saved TOML files. */
class ConfigScreenTest {
    private static final JumpscareConfig.ServerConfig S = JumpscareConfig.SERVER;
    /**
     * A static TempDir is shared by all tests here, so config files persist from one test to the
     * next.
     */
    @TempDir static Path dir;
    private Host host;

    @BeforeEach
    void start() {
        host = Launcher.start(dir);
        // In singleplayer the server tab is open to the player regardless of op level.
        host.server().setSingleplayer(true);
        S.defaultIntervalMinutes.set(7); S.fullMoonIntervalMinutes.set(2); S.variationSeconds.set(30); S.increaseIntervalWithDays.set(true);
        JumpscareConfig.SERVER_SPEC.save();
        // Closing first leaves no screen from an earlier test on display.
        run("close", "op 4");
    }

    @AfterEach
    void reset() {
        host.server().setSingleplayer(true);
        run("close", "op 4");
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Each command returns the output of its own line, and the outputs are joined in order.
        for (String l : lines) out.append(host.command(l));
        return out.toString();
    }

    private static String serverToml() throws Exception { return Files.readString(FMLPaths.GAMEDIR.get().resolve("config/horrid_faces-server.toml")); }

    @Test
    void opensOnTheAskedTabAndGatesTheServerTab() {
        String client = run("config");
        // The plain config command opens on the client tab.
        assertTrue(client.contains("screen opened") && client.contains("text \"Client\" at 195,40") && client.contains("Button \"Server\" at 95,10 80x20\n"), client);
        String server = run("/jumpscare server");
        assertTrue(server.contains("OpenConfigScreenS2C to client") && server.contains("text \"Server\" at 195,40"), server);
        assertTrue(server.contains("EditBox \"default minutes\" at 253,60 70x20 value \"7\""), server);
        host.server().setSingleplayer(false);
        String gated = run("op 0", "/jumpscare config");
        assertTrue(gated.contains("text \"Client\" at 195,40"), gated);
        // Outside singleplayer and at op 0, the Server tab button is shown inactive with a
        // tooltip, and clicking it does nothing.
        assertTrue(gated.contains("Button \"Server\" at 95,10 80x20 inactive tooltip \"Requires OP permissions or Singleplayer\""), gated);
        assertTrue(run("click Server").contains("(nothing happened)"));
    }

    @Test
    void flipsARowAndSavesEnabledTextures() throws Exception {
        // The current map is kept and written back in finally, so the flipped row does not leak
        // into other tests.
        UnmodifiableConfig saved = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get();
        try {
            String open = run("config");
            // Row 8's starting state is read from the screen, because it depends on which faces
            // are loaded and what was saved before.
            boolean wasOn = open.contains("[8] text \"ON\"");
            assertTrue(run("click 8").contains("[8] text \"" + (wasOn ? "OFF" : "ON") + "\""));
            // Taken after the click but before Save, so the difference between before and after
            // isolates the key that Save wrote.
            Map<String, Object> before = new HashMap<>(JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get().valueMap());
            String save = run("click Save");
            assertTrue(save.contains("[chat] Client settings saved!") && save.contains("config CLIENT saved to horrid_faces-client.toml"), save);
            Map<String, Object> after = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get().valueMap();
            // orElseThrow fails the test if Save changed no key.
            String flipped = after.keySet().stream().filter(k -> !after.get(k).equals(before.get(k))).findFirst().orElseThrow();
            assertEquals(!wasOn, after.get(flipped));
            assertTrue(Files.readString(FMLPaths.GAMEDIR.get().resolve("config/horrid_faces-client.toml")).contains("\"" + flipped + "\" = " + !wasOn));
        } finally {
            Config restore = Config.inMemory();
            // Each key is passed as a one-element path so that the dots in texture ids are not
            // split into nested tables.
            saved.valueMap().forEach((k, v) -> restore.set(java.util.List.of(k), v));
            JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(restore);
            JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
        }
    }

    @Test
    void editsApplySaveAndEchoTheServerValues() throws Exception {
        run("/jumpscare server", "type \"default minutes\" 99");
        // Row 6 is a toggle; turning it off is saved as increaseIntervalWithDays = false.
        assertTrue(run("click 6").contains("[6] Button \"OFF\" at 253,132"));
        String save = run("click Save");
        assertTrue(save.contains("ApplyServerConfigC2S to server") && save.contains("UpdateServerStateS2C to client") && save.contains("[chat] Server settings sent!"), save);
        // The 99 typed into the box arrives as 60.
        assertEquals(60, S.defaultIntervalMinutes.get());
        assertFalse(S.increaseIntervalWithDays.get());
        assertTrue(serverToml().contains("defaultIntervalMinutes = 60") && serverToml().contains("increaseIntervalWithDays = false"));
        // A tick echoes the server's state back into the open screen.
        assertTrue(run("tick").contains("EditBox \"default minutes\" at 253,60 70x20 value \"60\""));
        S.defaultIntervalMinutes.set(5);
        host.quit();
        host = Launcher.start(dir);
        // The in-memory 5 was never saved, so the restarted host reads 60 back from the file.
        assertEquals(60, S.defaultIntervalMinutes.get());
        assertTrue(run("/jumpscare server").contains("value \"60\""));
    }

    @Test
    void numberBoxesTakeDigitsOnlyAndAnEmptyBoxKeepsItsValue() throws Exception {
        run("/jumpscare server");
        // Letters are refused one by one, so the box keeps 2.
        assertTrue(run("type \"full-moon minutes\" ab").contains("type \"ab\" into \"full-moon minutes\" refused, value \"2\""));
        // Typing 1a5 keeps only the digits, leaving 15.
        assertTrue(run("type \"full-moon minutes\" 1a5").contains("refused, value \"15\""));
        // Typing nothing empties the box.
        assertTrue(run("type \"variation (sec)\"").contains("value \"\""));
        run("click Save");
        assertEquals(15, S.fullMoonIntervalMinutes.get());
        // The emptied variation box leaves its old value of 30 in place, both in memory and in the
        // file.
        assertEquals(30, S.variationSeconds.get());
        assertTrue(serverToml().contains("variationSeconds = 30"));
    }

    @Test
    void anApplyFromAPlayerWithoutTheRightIsDropped() throws Exception {
        run("/jumpscare server", "type \"default minutes\" 12");
        ServerPlayer guest = host.server().loginPlayer("Guest"); // joined the single-player world opened to LAN
        // The guest has op level 0, and from here packets the client sends go out as the guest.
        host.server().setOpLevel(guest, 0);
        NetworkRegistry.setClientPlayer(guest);
        try {
            String fromGuest = run("click Save");
            // The packet is sent, but the server does not save the config.
            assertTrue(fromGuest.contains("ApplyServerConfigC2S to server") && !fromGuest.contains("config SERVER saved"), fromGuest);
        } finally {
            // In finally, so later tests send as the host player again.
            NetworkRegistry.setClientPlayer(host.player());
            host.server().logoutPlayer(guest);
        }
        assertEquals(7, S.defaultIntervalMinutes.get());
        host.server().setSingleplayer(false);
        // Outside singleplayer, op level 1 is not enough: the apply arrives but leads to no state
        // update and no save.
        String save = run("op 1", "click Save");
        assertTrue(save.contains("ApplyServerConfigC2S to server"), save);
        assertFalse(save.contains("UpdateServerStateS2C") || save.contains("config SERVER saved"), save);
        assertEquals(7, S.defaultIntervalMinutes.get());
        assertTrue(serverToml().contains("defaultIntervalMinutes = 7"));
    }
}
