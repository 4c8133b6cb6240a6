/*
 * Tests the timed scares in a live Host world: when the first corner scare lands after login, how
 * the corner block slides out and goes, how a spawned face paralyses, lights its block, times out
 * and rewards touches, how paralysis freezes motion, where ambient sounds play, and when the wait
 * is skipped or stretched. Output is captured once in start() and cleared by run() before each
 * batch, so each returned string holds only that batch's lines. Where a random scare or a silent
 * slot can replace the expected one, the tests re-post the login event and wait a full interval
 * again, a bounded number of times.
 */
package Nihil.Mods.face_of_horror;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;
import Nihil.Mods.face_of_horror.Events.JumpscarePositionFinder;
import Nihil.Mods.face_of_horror.Events.JumpscareSpawner;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ModEffects;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.standin.Host;
import net.neoforged.standin.Launcher;
import net.neoforged.standin.Out;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Scheduled scares, the corner block, the face, paralysis and ambient sounds, each in a fresh world; then the rules they rest on. */
class ScheduledScareTest {
    /**
     * Matches any of the three scare forms: the corner block, the particle, or an entity whose id
     * is exactly jumpscare, since the trailing space rules out longer ids.
     */
    private static final Pattern SCARE = Pattern.compile("face_of_horror:corner_jumpscare|jumpscare_particle|entity added face_of_horror:jumpscare ");
    /**
     * Group 1 is the sound name, groups 2 and 3 the x and z coordinates; the y value is skipped.
     */
    private static final Pattern AMBIENT = Pattern.compile("sound face_of_horror:(ambience|giggle|i_can_see_you) at (\\S+) \\S+ (\\S+) ambient");
    /**
     * Where room()'s pillar yields its only corner, next to the pillar's west side.
     */
    private static final BlockPos CORNER = new BlockPos(-1, 64, 12);
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir Path gameDir;
    Host host;
    ServerPlayer player;
    ServerLevel level;

    @BeforeEach void start() {
        // The stream is redirected before launch, so startup output also lands in the buffer until
        // the first run() clears it.
        Out.setStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        host = Launcher.start(gameDir);
        player = host.player();
        level = host.server().overworld();
        JumpscareConfig.SERVER.allowEvent.set(false); // no Harvest Moon night in these worlds
    }

    @AfterEach void quit() { host.quit(); }

    private String run(String... lines) {
        // Resetting first drops everything printed before, including ticks run outside this call.
        out.reset();
        for (String line : lines) host.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean scare(String out) { return SCARE.matcher(out).find(); }
    private boolean paralysed() { return player.hasEffect(ModEffects.PARALYSIS); }
    /**
     * Re-posting the login event is what the retries rely on to begin a new wait, after which they
     * expect the next scare 4800 ticks later.
     */
    private void login() { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }

    /** A closed dark room with a 3-high pillar 12 blocks ahead: the only wall corner in reach is at its west side. */
    private void room() {
        // A stone box from x -12..12, y 64..68, z -4..16 is hollowed to x -11..11, y 64..67, z
        // -3..15, leaving one-block walls and a ceiling at y 68; the 3-high pillar sits at x 0, z
        // 12 and the player faces it from the centre.
        run("fill -12 64 -4 12 68 16 stone", "fill -11 64 -3 11 67 15 air", "fill 0 64 12 0 66 12 stone", "tp 0.5 64 0.5 0 0");
    }

    @Test
    void cornerScareComes4800TicksAfterLogin() {
        room();
        assertFalse(scare(run("tick 4799")));
        String out = run("tick");
        // At most three retries, so a run of particle scares cannot loop forever.
        for (int i = 0; i < 3 && out.contains("jumpscare_particle"); i++) { login(); out = run("tick 4800"); } // the one-in-twenty particle scare came instead
        assertTrue(out.contains("block set -1, 64, 12 face_of_horror:corner_jumpscare"), out);
        assertTrue(paralysed());
        // The player gets a 40-tick paralysis, and both the scare sound and the stinger play at
        // the player's position.
        assertTrue(out.contains("effect added face_of_horror:paralysis (40 ticks") && out.contains("sound face_of_horror:jumpscare at 0.50 64.00 0.50")
                && out.contains("sound face_of_horror:stinger at 0.50 64.00 0.50"), out);
        // One of three voice lines plays at the corner block itself.
        assertTrue(Pattern.compile("sound face_of_horror:(look_at_me|i_can_see_you|giggle) at -1.00 64.00 12.00").matcher(out).find(), out);
    }

    @Test
    void cornerBlockSlidesOutHoldsAndGoes() {
        room();
        run("/jumpscare play block");
        JumpscareTileEntity be = (JumpscareTileEntity) level.getBlockEntity(CORNER);
        // The block gives off block light 4 as soon as it is placed.
        assertEquals(4, level.getBrightness(LightLayer.BLOCK, CORNER));
        run("tick 10");
        // Ten ticks give a progress of 0.3, and the client's copy of the block entity shows the
        // same value, so progress reaches the client.
        assertEquals(0.3F, be.getProgress(), 1e-4);
        assertEquals(be.getProgress(), ((JumpscareTileEntity) host.minecraft().level.getBlockEntity(CORNER)).getProgress());
        run("tick 74");
        // After 84 ticks progress holds at 1.0 while the block is still in place.
        assertEquals(1.0F, be.getProgress());
        assertSame(ModBlocks.CORNER_JUMPSCARE.get(), level.getBlockState(CORNER).getBlock());
        // On the 85th tick the block becomes air, and the client's block entity is gone with it.
        assertTrue(run("tick").contains("block set -1, 64, 12 minecraft:air"));
        assertNull(host.minecraft().level.getBlockEntity(CORNER));
    }

    @Test
    void spottedFaceParalysesGoesIn40TicksAndReschedulesTouchesDropOrbsTheTenthAwards() {
        // With one minute and no variation, the next scare comes exactly 1200 ticks after a
        // sighting.
        JumpscareConfig.SERVER.defaultIntervalMinutes.set(1);
        JumpscareConfig.SERVER.variationSeconds.set(0);
        // 42000 is a day time of 18000, midnight; the teleport faces the player along +z towards
        // the face spawned next.
        run("time 42000", "tp 0.5 64 0.5 0 0");
        FaceEntity.spawn(level, new BlockPos(0, 64, 8), player);
        String out = run("tick");
        assertTrue(paralysed());
        // A light block of level 5 is placed at the face's position.
        assertTrue(out.contains("block set 0, 64, 8 minecraft:light[level=5]") && out.contains("sound face_of_horror:jumpscare at 0.50 64.50 8.50"), out);
        // Thirty-nine ticks later the face is still there; it goes, with its light, on the 40th.
        assertFalse(run("tick 39").contains("entity removed"));
        out = run("tick");
        assertTrue(out.contains("entity removed face_of_horror:jumpscare") && out.contains("block set 0, 64, 8 minecraft:air"), out);
        for (int touch = 1; touch <= 10; touch++) {
            // Each touch spawns a face on the player's own block; only the tenth awards the
            // advancement.
            FaceEntity.spawn(level, player.blockPosition(), player);
            out = run("tick");
            assertTrue(out.contains("entity added minecraft:experience_orb") && out.contains("particle minecraft:flame") && out.contains("sound face_of_horror:death"), out);
            assertEquals(touch == 10, out.contains("advancement awarded face_of_horror:confrontation_mastery to Player"), "touch " + touch);
        }
        // Ticks since the sighting tick: 39 + 1 + 10 touches = 50, plus 1149 = 1199, so the scare
        // must come on the next tick, at 1200; the touches did not restart the wait.
        assertFalse(scare(run("tick 1149")), "spotted: the next scare is a minute after the sighting, not at 4800");
        assertTrue(scare(run("tick")));
    }

    @Test
    void unseenFaceGoesWithItsLightAfter300Ticks() {
        // Yaw 180 turns the player away from the face, so it is never seen.
        run("tp 0.5 64 0.5 180 0");
        FaceEntity.spawn(level, new BlockPos(0, 64, 8), player);
        // At tick 299 the light is still being placed, and no paralysis has been given.
        assertTrue(run("tick 299").contains("block set 0, 64, 8 minecraft:light[level=5]"));
        assertFalse(paralysed());
        String out = run("tick");
        assertTrue(out.contains("entity removed face_of_horror:jumpscare") && out.contains("block set 0, 64, 8 minecraft:air"), out);
    }

    @Test
    void paralysisZeroesMotionUntilALivingEntityHits() {
        run("/jumpscare play particle");
        // Particle paralysis must zero the horizontal motion on the next tick while leaving the
        // vertical part, here -0.1.
        player.setDeltaMovement(0.4, -0.1, 0.4);
        run("tick");
        assertEquals(new Vec3(0, -0.1, 0), player.getDeltaMovement());
        // hurtMarked is set, which has the motion sent on to the client.
        assertTrue(player.hurtMarked);
        player.hurt(new DamageSource("fall", null), 1);
        // Damage with no attacker, or with the player as its own source, leaves the effect on;
        // only the hit command below removes it.
        player.hurt(new DamageSource("generic", player), 1);
        assertTrue(paralysed());
        assertTrue(run("hit").contains("effect removed face_of_horror:paralysis from Player"));
        player.setDeltaMovement(0.4, 0, 0.4);
        run("tick");
        // With paralysis gone the horizontal motion is no longer zeroed.
        assertEquals(0.4, player.getDeltaMovement().x);
    }

    @Test
    void ambientSoundNearThePlayerInItsWindowNoneWhenOff() {
        // Nothing ambient may play during the first 1799 ticks.
        assertFalse(AMBIENT.matcher(run("tick 1799")).find());
        Matcher m = AMBIENT.matcher(run("tick 1801"));
        // Up to four retries over silent slots, each a fresh login and a full 3600-tick wait.
        for (int i = 0; i < 4 && !m.find(); i++) { login(); m = AMBIENT.matcher(run("tick 3600")); } // a silent slot (15 %)
        // find(0) resets the matcher and searches from the start, so the groups come from the
        // first match and not from a later one.
        assertTrue(m.find(0));
        // The sound plays within 4 blocks on x and z of the player, who stands at 0.5, 0.5.
        assertTrue(Math.abs(Double.parseDouble(m.group(2)) - 0.5) <= 4 && Math.abs(Double.parseDouble(m.group(3)) - 0.5) <= 4, m.group());
        // With sounds off, a full 3600-tick window after a new login passes in silence.
        JumpscareConfig.SERVER.playSounds.set(false);
        login();
        assertFalse(AMBIENT.matcher(run("tick 3600")).find());
    }

    @Test
    void noScareByDayHighUnderOpenSkyOneAtNight() {
        JumpscareConfig.SERVER.defaultIntervalMinutes.set(1);
        JumpscareConfig.SERVER.variationSeconds.set(0);
        run("time 1000");
        // Marking a sighting starts a one-minute wait from now.
        JumpscareSpawner.markJumpscareSpotted(player);
        // At day time 1000 the player stands at y 64 under open sky, so the scare due at 1200
        // ticks is skipped.
        assertFalse(scare(run("tick 1200")));
        run("time 18000");
        // The message gives the retry as 30 to 60 seconds later, 600 to 1200 ticks, so 1200 ticks
        // at night always cover it.
        assertTrue(scare(run("tick 1200")), "retried 30-60 s later, at night");
    }

    @Test
    void intervalGrowsWithDaysIsShortOnAFullMoonAndExactWithNoVariation() {
        JumpscareConfig.SERVER.defaultIntervalMinutes.set(1);
        JumpscareConfig.SERVER.variationSeconds.set(0);
        room();
        run("time 6000");
        // Day 0: the base minute, 1200 ticks.
        assertNextScareAfter(1200);
        level.setGameTime(12 * 24000);
        // Twelve days of game time stretch the same minute to 3600 ticks, three times the base.
        assertNextScareAfter(3600);
        run("time 18000");
        // After day time is set to 18000 the wait falls to 2400 ticks.
        assertNextScareAfter(2400);
    }

    private void assertNextScareAfter(int ticks) {
        // Marking a sighting restarts the wait, so each call measures its ticks from the moment it
        // is made.
        JumpscareSpawner.markJumpscareSpotted(player);
        assertFalse(scare(run("tick " + (ticks - 1))));
        assertTrue(scare(run("tick")), "after " + ticks);
    }

    @Test
    void cornerFoundInABuiltRoomNoneInTheOpen() {
        run("tp 0.5 64 0.5 0 0");
        // With no walls nearby, no corner is found.
        assertNull(JumpscarePositionFinder.findWallCorner(player, level));
        room();
        assertEquals(CORNER, JumpscarePositionFinder.findWallCorner(player, level));
        run("tp 0.5 64 0.5 0 60"); // looking steeply down, the search still runs ahead
        assertEquals(CORNER, JumpscarePositionFinder.findWallCorner(player, level));
    }
}
