/*
 * Plays the Harvest Moon night through console lines, each test with a fresh Host in its own
 * world. At nightfall the spirit appears with paralysis and a camera sync, then demands a crop;
 * the right offer ends the night in peace, while no offer by midnight starts a hunt, which ends at
 * dawn. Tests set the clock with "time", advance it with "tick", and read printed events, sounds
 * and chat along with the spirit entity found in the overworld.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity.Phase;
import Nihil.Mods.face_of_horror.Events.BossSpawner;
import Nihil.Mods.face_of_horror.Events.HorridFacesWorldData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.stream.StreamSupport;

import net.minecraft.world.effect.MobEffects;
import net.neoforged.standin.Host;
import net.neoforged.standin.Launcher;
import net.neoforged.standin.Out;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Harvest Moon event (on by default) from the console lines, each test in a world of its own. */
class HarvestMoonTest {
    @TempDir Path dir;
    Host host;

    @BeforeEach void start() {
        host = Launcher.start(dir);
        run("tick"); // by day: the event's state of the last night is reset
    }

    @AfterEach void quit() { host.quit(); }

    @Test
    void theDemandedCropEndsTheNightInPeace() {
        // One tick at 13200 is enough to start the event: the player is paralysed, the camera sync
        // is sent and the spirit appears.
        contains(run("time 13200", "tick"), "effect added face_of_horror:paralysis", "packet sent face_of_horror:sync_camera_state",
                "entity added face_of_horror:harvest_moon_spirit", "[chat] The Spirit of the Harvest Moon has appeared before Player");
        // The 640 ticks cover the introduction, after which the spirit waits for its offer.
        contains(run("tick 640"), "sound face_of_horror:shm_introduction", "[chat] The Spirit of the Harvest Moon demands ");
        SpiritOfTheHarvestMoonEntity spirit = spirit();
        assertEquals(Phase.AWAITING_OFFER, spirit.getPhase());
        run("time 17990"); // the offer comes just before midnight
        // The right crop stops hostile sounds, plays the success sound, empties the hand and marks
        // the task complete.
        contains(offer(crop(spirit)), "stop sound * source hostile", "sound face_of_horror:shm-success", "Harvest Moon Spirit: SUCCESS");
        assertTrue(spirit.isTaskComplete());
        assertTrue(host.player().getMainHandItem().isEmpty());
        // A second offer is not taken: no success sound plays and the crop stays in hand.
        String again = offer(crop(spirit));
        assertFalse(again.contains("shm-success") || host.player().getMainHandItem().isEmpty(), again);
        // 300 ticks later the spirit leaves without a fail sound, an angry message or a new
        // spirit.
        String out = run("tick 300");
        contains(out, "entity removed face_of_horror:harvest_moon_spirit");
        assertFalse(out.contains("shm-fail") || out.contains("is not happy") || out.contains("entity added face_of_horror:harvest_moon_spirit"), out);
        assertNull(spirit());
    }

    @Test
    void theNightsFlagAndAThankedSpiritComeBackAfterQuit() {
        // 641 ticks are one to start the event plus the 640-tick introduction.
        run("time 13200", "tick 641");
        String crop = crop(spirit());
        offer(crop);
        // The world loads at day time 13861, which is 13200 plus 641 plus 20, so the night's flag
        // and the thanked spirit were saved along with the clock.
        run("tick 20", "quit");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Out.setStream(new PrintStream(log, true, StandardCharsets.UTF_8));
        // The startup log is captured, with System.out restored even if the start fails.
        try { host = Launcher.start(dir); } finally { Out.setStream(System.out); }
        contains(log.toString(StandardCharsets.UTF_8), "Loaded the world: day time 13861", "face_of_horror:harvest_moon_spirit");
        assertTrue(HorridFacesWorldData.get(host.server().overworld()).isFullMoonEventActive());
        SpiritOfTheHarvestMoonEntity spirit = spirit();
        assertTrue(spirit.isTaskComplete());
        assertEquals("minecraft:" + crop, spirit.getRequiredOfferingId());
        // The saved event flag still refuses sleep after the restart.
        contains(run("sleep"), "Player cannot sleep: not_possible_now");
        String out = run("tick 300");
        contains(out, "entity removed face_of_horror:harvest_moon_spirit");
        assertFalse(out.contains("shm-fail") || out.contains("is not happy"), out);
    }

    @Test
    void aWrongItemIsRejected() {
        run("time 13200", "tick 641");
        SpiritOfTheHarvestMoonEntity spirit = spirit();
        // Offers wheat unless wheat is the demanded crop, then carrot, so the item is always
        // wrong; it is rejected and kept, and the spirit keeps waiting.
        contains(offer(crop(spirit).equals("wheat") ? "carrot" : "wheat"), "[chat] The Spirit of the Moon rejects your offering...",
                "sound minecraft:entity.villager.no", "Harvest Moon Spirit: CONSUME");
        assertFalse(host.player().getMainHandItem().isEmpty());
        assertEquals(Phase.AWAITING_OFFER, spirit.getPhase());
        assertFalse(spirit.isTaskComplete());
    }

    @Test
    void noOfferByMidnightStartsTheHunt() {
        run("time 13200", "tick 641");
        // At midnight with no offer, the spirit turns hunter after fail sounds and chat, and three
        // jumpscare entities are added in the first 300 ticks.
        String out = run("time 18000", "tick 300");
        contains(out, "stop sound * source hostile", "sound face_of_horror:shm-fail", "[chat] [red] The Spirit of the Harvest Moon is not happy...");
        SpiritOfTheHarvestMoonEntity hunter = spirit();
        assertEquals(Phase.HUNTING, hunter.getPhase());
        assertEquals(3, count(out, "entity added face_of_horror:jumpscare"));
        out = run("tick 301");
        assertEquals(3, count(out, "entity added face_of_horror:jumpscare"));
        contains(out, "effect added minecraft:wither", "effect added minecraft:darkness", "sound minecraft:particle.soul_escape");
        // Another three jumpscares come in the next 301 ticks, along with wither and darkness, and
        // the hunter ends within 3 blocks, since the squared distance is under 9.
        assertTrue(host.player().distanceToSqr(hunter) < 9 && host.player().hasEffect(MobEffects.DARKNESS));
    }

    @Test
    void theHuntersVanishAtDawn() {
        run("time 20000");
        // The hunt is started directly, without the offer phase, so only the dawn ending is
        // tested.
        BossSpawner.startGlobalHunt(host.server().overworld());
        assertEquals(Phase.HUNTING, spirit().getPhase());
        // From 23500, 170 ticks reach dawn: all sounds stop for the player, the survive sound
        // plays and the hunter is removed.
        String out = run("time 23500", "tick 170");
        contains(out, "stop sound * source * for Player", "sound face_of_horror:shm-survive", "entity removed face_of_horror:harvest_moon_spirit");
        assertNull(spirit());
    }

    @Test
    void sleepIsRefusedOnlyWhileTheEventIsOn() {
        // At 13050 the event has not started and sleep works; at 13200 after one tick it is
        // refused with an action-bar message.
        contains(run("time 13050", "sleep"), "Player sleeps");
        contains(run("time 13200", "tick", "sleep"), "[action bar] You can't sleep during the harvest moon", "Player cannot sleep: not_possible_now");
    }

    @Test
    void noSpiritComesWithTheEventOff() {
        JumpscareConfig.SERVER.allowEvent.set(false); // the next start reads the config file again
        String out = run("time 13200", "tick 5", "time 14100", "tick 5", "sleep");
        contains(out, "Player sleeps");
        assertFalse(out.contains("harvest_moon_spirit") || out.contains("Get out."), out);
    }

    @Test
    void theSpiritNeedsOpenSky() {
        // A stone roof at y 70 over a 41 by 41 area blocks the sky, so at 13200 the spirit only
        // warns and does not appear.
        String out = run("fill -20 70 -20 20 70 20 stone", "time 13200", "tick 5");
        contains(out, "[chat] Get out.", "sound face_of_horror:get_out");
        assertNull(spirit());
        // By 14100 the player is moved to 71, on top of the roof, and the spirit appears there.
        contains(run("time 14100", "tick"), "Player teleported to 0.50 71.00 0.50", "[chat] The Spirit of the Harvest Moon demands your presence...",
                "entity added face_of_horror:harvest_moon_spirit");
    }

    /**
     * Each batch gets its own buffer, and System.out is restored even if a line throws.
     */
    private String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Out.setStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        try { for (String line : lines) host.line(line); } finally { Out.setStream(System.out); }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Places the player at a fixed spot looking slightly up, gives the crop and uses it; the tests
     * rely on the spirit being in that line of sight.
     */
    private String offer(String crop) { return run("tp 0.5 64 6.5 0 -20", "give " + crop, "use"); }

    /**
     * Strips the "minecraft:" prefix so the id can be passed to give; the test assumes the id has
     * that prefix.
     */
    private static String crop(SpiritOfTheHarvestMoonEntity spirit) { return spirit.getRequiredOfferingId().substring("minecraft:".length()); }

    /**
     * Returns the first spirit not yet removed, or null, so tests can assert that it left.
     */
    private SpiritOfTheHarvestMoonEntity spirit() {
        return StreamSupport.stream(host.server().overworld().getAllEntities().spliterator(), false).filter(e -> e instanceof SpiritOfTheHarvestMoonEntity && !e.isRemoved())
                .map(e -> (SpiritOfTheHarvestMoonEntity) e).findFirst().orElse(null);
    }

    /**
     * Counts lines, not matches, so each printed event counts once.
     */
    private static long count(String out, String part) { return out.lines().filter(l -> l.contains(part)).count(); }

    private static void contains(String out, String... parts) {
        // The message shows the missing fragment along with the whole output.
        for (String part : parts) assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
    }
}
