/*
 * Drives the Harvest Moon night through console lines sent to a Host from Launcher.start, and
 * checks the text each line prints along with the state of the spirit entity and world data. Each
 * test gets a new temp directory, so a new config and world. start writes HarvestMoonEvent = true
 * before launch and runs one tick by day, and quit closes the host after each test. run joins the
 * output of several lines, and offer and crop build the offering from the spirit's demand. spirit
 * finds the live spirit or null, and contains and count check the output.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Entities.SpiritOfTheHarvestMoonEntity;
import Nihil.Mods.horrid_faces.Entities.SpiritOfTheHarvestMoonEntity.Phase;
import Nihil.Mods.horrid_faces.Events.BossSpawner;
import Nihil.Mods.horrid_faces.Events.HorridFacesWorldData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.StreamSupport;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.standin.Host;
import net.minecraftforge.standin.Launcher;
import net.minecraftforge.standin.Out;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The Harvest Moon event from the console lines, each test in a world of its own (HarvestMoonEvent on in the config file). */
class HarvestMoonTest {
    /**
     * Not static, so each test writes its config and world under a directory of its own.
     */
    @TempDir Path dir;
    Host host;

    @BeforeEach
    void start() throws IOException {
        // The config folder must exist before config writes into it, and both steps come before
        // Launcher.start so that the first load already reads HarvestMoonEvent = true.
        Files.createDirectories(dir.resolve("config"));
        config(true);
        host = Launcher.start(dir);
        // If the started server reports a game directory other than this one, it is quit and
        // started once more, so that the world and config in use are the ones written here.
        if (!host.server().gameDir().toAbsolutePath().equals(dir.toAbsolutePath())) { host.quit(); host = Launcher.start(dir); }
        run("tick"); // by day: the event's state of the last night is reset
    }

    @AfterEach
    void quit() { host.quit(); }

    @Test
    void theDemandedCropEndsTheNightInPeace() {
        // At 13200 one tick starts the event: the player is paralysed, the camera state is sent
        // and the spirit is added.
        contains(run("time 13200", "tick"), "effect added horrid_faces:paralysis", "SyncCameraStateS2C", "entity added horrid_faces:harvest_moon_spirit",
                "[chat] The Spirit of the Harvest Moon has appeared before Dev");
        // The 640 further ticks bring the introduction and the demand; the offering is made only
        // once the phase is AWAITING_OFFER.
        contains(run("tick 640"), "sound horrid_faces:shm_introduction", "[chat] The Spirit of the Harvest Moon demands ");
        SpiritOfTheHarvestMoonEntity spirit = spirit();
        assertEquals(Phase.AWAITING_OFFER, spirit.getPhase());
        contains(offer(crop(spirit)), "sound stopped all source hostile", "sound horrid_faces:shm-success", ": success");
        assertTrue(spirit.isTaskComplete());
        // The demanded crop is used up, which leaves the main hand empty.
        assertTrue(host.player().m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // Within 300 ticks of success the spirit leaves, with no fail line and no second spirit,
        // so a met demand ends that night.
        String out = run("tick 300");
        contains(out, "entity removed horrid_faces:harvest_moon_spirit");
        assertFalse(out.contains("is not happy") || out.contains("entity added horrid_faces:harvest_moon_spirit"), out);
        assertNull(spirit());
    }

    @Test
    void theNightsFlagAndAThankedSpiritComeBackAfterQuit() {
        run("time 13200", "tick 641");
        String crop = crop(spirit());
        offer(crop);
        run("tick 20", "quit");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream outer = Out.stream();
        // Launcher output is caught only around the restart, and the former stream is put back in
        // finally, so a failed start still leaves later output where it was.
        Out.setStream(new PrintStream(log, true, StandardCharsets.UTF_8));
        try { host = Launcher.start(dir); } finally { Out.setStream(outer); }
        // 13861 is 13200 + 641 + 20: the offer lines move no time, and the saved day time is
        // restored.
        contains(log.toString(StandardCharsets.UTF_8), "loaded the world: day time 13861", "horrid_faces:harvest_moon_spirit");
        assertTrue(HorridFacesWorldData.get(host.server().m_129783_()).isFullMoonEventActive());
        SpiritOfTheHarvestMoonEntity spirit = spirit();
        assertTrue(spirit.isTaskComplete());
        assertEquals("minecraft:" + crop, spirit.getRequiredOfferingId());
        contains(run("sleep"), "sleep refused: not_possible_now");
        String out = run("tick 300");
        contains(out, "entity removed horrid_faces:harvest_moon_spirit");
        assertFalse(out.contains("shm-fail") || out.contains("is not happy"), out);
    }

    @Test
    void aWrongItemIsRejected() {
        run("time 13200", "tick 641");
        SpiritOfTheHarvestMoonEntity spirit = spirit();
        // Offers carrot when wheat is demanded and wheat otherwise, so the item is never the one
        // asked for.
        contains(offer(crop(spirit).equals("wheat") ? "carrot" : "wheat"), "[chat] The Spirit of the Moon rejects your offering...",
                "sound minecraft:entity.villager.no", ": consume");
        // A rejected item stays in the main hand, and the spirit keeps waiting.
        assertFalse(host.player().m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        assertEquals(Phase.AWAITING_OFFER, spirit.getPhase());
        assertFalse(spirit.isTaskComplete());
    }

    @Test
    void noOfferByMidnightStartsTheHunt() {
        run("time 13200", "tick 641");
        // 18000 comes with no offer made; within 300 ticks the fail line plays and the hunt
        // begins.
        String out = run("time 18000", "tick 300");
        contains(out, "sound stopped all source hostile", "sound horrid_faces:shm-fail", "[chat] [red] The Spirit of the Harvest Moon is not happy...");
        SpiritOfTheHarvestMoonEntity hunter = spirit();
        assertEquals(Phase.HUNTING, hunter.getPhase());
        // Three jumpscare entities appear in each stretch: these 300 ticks and the next 301.
        assertEquals(3, count(out, "entity added horrid_faces:jumpscare"));
        out = run("tick 301");
        assertEquals(3, count(out, "entity added horrid_faces:jumpscare"));
        contains(out, "effect added minecraft:wither", "effect added minecraft:darkness", "sound minecraft:particle.soul_escape");
        assertTrue(host.player().m_20280_(hunter) < 9 && host.player().m_21023_(MobEffects.f_216964_));
    }

    @Test
    void theHuntersVanishAtDawn() {
        run("time 20000");
        // Starts the hunt directly at 20000 and skips the demand stage, so the spirit is HUNTING
        // at once.
        BossSpawner.startGlobalHunt(host.server().m_129783_());
        assertEquals(Phase.HUNTING, spirit().getPhase());
        // 23500 plus 170 ticks reaches 23670; by then the hunters are gone and every sound source
        // is stopped.
        String out = run("time 23500", "tick 170");
        contains(out, "sound stopped all source all", "sound horrid_faces:shm-survive", "entity removed horrid_faces:harvest_moon_spirit");
        assertNull(spirit());
    }

    @Test
    void sleepIsRefusedOnlyWhileTheEventIsOn() {
        // At 13050 no tick has run and sleep goes through; at 13200 one tick starts the event and
        // sleep is refused.
        contains(run("time 13050", "sleep"), "sleeps");
        contains(run("time 13200", "tick", "sleep"), "[chat] You can't sleep during the harvest moon", "sleep refused: not_possible_now");
    }

    @Test
    void turningTheEventOffCleansUp() throws IOException {
        run("time 13200", "tick 30");
        assertNotNull(spirit());
        // The file is rewritten while the server runs, and the next two ticks pick up the change,
        // as the printed HarvestMoonEvent=false shows.
        config(false);
        contains(run("tick 2"), "HarvestMoonEvent=false", "entity removed horrid_faces:harvest_moon_spirit", "sound stopped all source hostile", "SyncCameraStateS2C");
        assertNull(spirit());
        assertFalse(HorridFacesWorldData.get(host.server().m_129783_()).isFullMoonEventActive());
        assertFalse(run("time 13300", "tick").contains("harvest_moon_spirit"));
    }

    @Test
    void theSpiritNeedsOpenSky() {
        // A stone layer at y 70 from -20 to 20 on x and z roofs the player over, so at 13200 no
        // spirit comes and the player is told to get out.
        String out = run("fill -20 70 -20 20 70 20 stone", "time 13200", "tick 5");
        contains(out, "[chat] Get out.", "sound horrid_faces:get_out");
        assertNull(spirit());
        // By 14100 the player is moved on top of the roof, to y 71 above the layer at 70, and the
        // spirit appears there.
        contains(run("time 14100", "tick"), "teleported Dev to 0.50 71.00 0.50", "[chat] The Spirit of the Harvest Moon demands your presence...",
                "entity added horrid_faces:harvest_moon_spirit");
    }

    private void config(boolean on) throws IOException {
        // Writes the whole file each time: a [jumpscare_timing] section with the line
        // HarvestMoonEvent = true when on is true.
        Files.writeString(dir.resolve("config/horrid_faces-server.toml"), "[jumpscare_timing]\nHarvestMoonEvent = " + on + "\n");
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(host.command(line));
        return out.toString();
    }

    /**
     * Stands the player at 0.5 64 6.5 with yaw 0 and pitch -20, gives the crop and uses it; the
     * output of all three lines is returned.
     */
    private String offer(String crop) { return run("tp 0.5 64 6.5 0 -20", "give " + crop, "use"); }

    /**
     * Drops the first ten characters, the length of "minecraft:", so "minecraft:wheat" gives
     * "wheat".
     */
    private static String crop(SpiritOfTheHarvestMoonEntity spirit) { return spirit.getRequiredOfferingId().substring("minecraft:".length()); }

    private SpiritOfTheHarvestMoonEntity spirit() {
        // Takes the first SpiritOfTheHarvestMoonEntity in the level from m_129783_ for which
        // m_213877_ is false, or null when there is none.
        return StreamSupport.stream(host.server().m_129783_().m_8583_().spliterator(), false).filter(e -> e instanceof SpiritOfTheHarvestMoonEntity && !e.m_213877_())
                .map(e -> (SpiritOfTheHarvestMoonEntity) e).findFirst().orElse(null);
    }

    /**
     * Counts lines, not occurrences: a line that holds part twice counts once.
     */
    private static long count(String out, String part) { return out.lines().filter(l -> l.contains(part)).count(); }

    private static void contains(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
    }
}
