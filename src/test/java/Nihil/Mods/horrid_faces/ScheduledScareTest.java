/*
 * Tests the timed scares, the corner block, the face entity, paralysis and ambient sounds, each in
 * a new world that is started before and quit after every test. Most checks read the output of run
 * for block, sound, particle and entity lines; scare tells whether any kind of scare showed up.
 * login posts the login event again so that the wait starts anew. Config values are set on
 * JumpscareConfig.SERVER in the running game. JumpscareSpawner.markJumpscareSpotted or a face
 * sighting sets the next scare time, which the tick counts then check to the exact tick.
 */
package Nihil.Mods.horrid_faces;

import Nihil.Mods.horrid_faces.Config.JumpscareConfig;
import Nihil.Mods.horrid_faces.Entities.FaceEntity;
import Nihil.Mods.horrid_faces.Entities.JumpscareTileEntity;
import Nihil.Mods.horrid_faces.Events.JumpscarePositionFinder;
import Nihil.Mods.horrid_faces.Events.JumpscareSpawner;
import Nihil.Mods.horrid_faces.Registry.ModBlocks;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.standin.Host;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Scheduled scares, the corner block, the face, paralysis and ambient sounds, each in a fresh world; then the rules they rest on. */
class ScheduledScareTest {
    /**
     * Matches any of the three kinds: the corner block, the particle, or an added jumpscare
     * entity. The space after jumpscare keeps other entity ids that start with it from matching.
     */
    private static final Pattern SCARE = Pattern.compile("horrid_faces:corner_jumpscare|jumpscare_particle|entity added horrid_faces:jumpscare ");
    /**
     * Groups 2 and 3 are the sound's x and z; the y between them is not captured.
     */
    private static final Pattern AMBIENT = Pattern.compile("sound horrid_faces:(ambience|giggle|i_can_see_you) at (\\S+) \\S+ (\\S+) ambient");
    /**
     * The west side of the pillar that room builds.
     */
    private static final BlockPos CORNER = new BlockPos(-1, 64, 12);
    @TempDir Path gameDir;
    Host host;
    ServerPlayer player;
    ServerLevel level;

    @BeforeEach void start() { host = Launcher.start(gameDir); player = host.player(); level = host.server().m_129783_(); }
    @AfterEach void quit() { host.quit(); }

    private String run(String... lines) { return String.join("", Arrays.stream(lines).map(host::command).toList()); }
    private static boolean scare(String out) { return SCARE.matcher(out).find(); }
    private boolean paralysed() { return player.m_21023_(Horrid_faces.PARALYSIS.get()); }
    /**
     * Posting the login event again starts the wait for the next scare or ambient sound from this
     * tick, which the retry loops rely on.
     */
    private void login() { MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }

    /** A closed dark room with a 3-high pillar 12 blocks ahead: the only wall corner in reach is at its west side. */
    private void room() {
        // Builds a stone box from -12 to 12 on x, 64 to 68 on y and -4 to 16 on z, hollowed one
        // block in. The pillar stands at x 0, z 12, y 64 to 66, and the player is placed at 0.5 64
        // 0.5 facing yaw 0.
        run("fill -12 64 -4 12 68 16 stone", "fill -11 64 -3 11 67 15 air", "fill 0 64 12 0 66 12 stone", "tp 0.5 64 0.5 0 0");
    }

    @Test
    void cornerScareComes4800TicksAfterLogin() {
        room();
        // 4799 ticks bring nothing, and tick 4800 brings the scare.
        assertFalse(scare(run("tick 4799")));
        String out = run("tick");
        for (int i = 0; i < 3 && out.contains("jumpscare_particle"); i++) { login(); out = run("tick 4800"); } // the one-in-twenty particle scare came instead
        assertTrue(out.contains("block set -1 64 12 horrid_faces:corner_jumpscare"), out);
        assertTrue(paralysed());
        // Paralysis lasts 40 ticks, and both sounds play at the player's own position.
        assertTrue(out.contains("effect added horrid_faces:paralysis (40 ticks") && out.contains("sound horrid_faces:jumpscare at 0.50 64.00 0.50")
                && out.contains("sound horrid_faces:stinger at 0.50 64.00 0.50"), out);
        // One of three voices plays at the corner block.
        assertTrue(Pattern.compile("sound horrid_faces:(look_at_me|i_can_see_you|giggle) at -1.00 64.00 12.00").matcher(out).find(), out);
    }

    @Test
    void cornerBlockSlidesOutHoldsAndGoes() {
        room();
        run("/jumpscare play block");
        JumpscareTileEntity be = (JumpscareTileEntity) level.m_7702_(CORNER);
        // The new block gives block light 4 at its own position.
        assertEquals(4, level.m_45517_(LightLayer.BLOCK, CORNER));
        run("tick 10");
        // After 10 ticks progress is 0.3, and the client side's copy of the tile entity holds the
        // same value.
        assertEquals(0.3F, be.getProgress(), 1e-4);
        assertEquals(be.getProgress(), ((JumpscareTileEntity) host.minecraft().f_91073_.m_7702_(CORNER)).getProgress());
        run("tick 74");
        // At 84 ticks progress has reached 1.0 and the block still stands; tick 85 turns it to
        // air, and the client loses its tile entity.
        assertEquals(1.0F, be.getProgress());
        assertSame(ModBlocks.CORNER_JUMPSCARE.get(), level.m_8055_(CORNER).m_60734_());
        assertTrue(run("tick").contains("block set -1 64 12 minecraft:air"));
        assertNull(host.minecraft().f_91073_.m_7702_(CORNER));
    }

    @Test
    void spottedFaceParalysesGoesIn40TicksAndReschedulesTouchesDropOrbsTheTenthAwards() {
        // One minute with no variation makes the next wait exactly 1200 ticks.
        JumpscareConfig.SERVER.defaultIntervalMinutes.set(1);
        JumpscareConfig.SERVER.variationSeconds.set(0);
        // 42000 is 18000 into the second day, which is midnight; yaw 0 faces toward +z, where the
        // face spawns at z 8.
        run("time 42000", "tp 0.5 64 0.5 0 0");
        FaceEntity.spawn(level, new BlockPos(0, 64, 8), player);
        String out = run("tick");
        assertTrue(paralysed());
        // The face lights its block with a level 5 light block, and its sound plays at the block
        // centre, 0.50 64.50 8.50.
        assertTrue(out.contains("block set 0 64 8 minecraft:light[level=5]") && out.contains("sound horrid_faces:jumpscare at 0.50 64.50 8.50"), out);
        // The face stays for 39 ticks after the sighting and is removed on the 40th, together with
        // its light block.
        assertFalse(run("tick 39").contains("entity removed"));
        out = run("tick");
        assertTrue(out.contains("entity removed horrid_faces:jumpscare") && out.contains("block set 0 64 8 minecraft:air"), out);
        for (int touch = 1; touch <= 10; touch++) {
            // A face at the player's own block counts as a touch. Each touch drops an experience
            // orb, and only the tenth awards the advancement.
            FaceEntity.spawn(level, player.m_20183_(), player);
            out = run("tick");
            assertTrue(out.contains("entity added minecraft:experience_orb") && out.contains("particle minecraft:flame") && out.contains("sound horrid_faces:death"), out);
            assertEquals(touch == 10, out.contains("advancement awarded horrid_faces:confrontation_mastery to Dev"), "touch " + touch);
        }
        // The sighting came on the first tick after spawn. The 39 + 1 + 10 + 1149 later ticks
        // bring nothing, and the next tick, 1200 after the sighting, brings the scare.
        assertFalse(scare(run("tick 1149")), "spotted: the next scare is a minute after the sighting, not at 4800");
        assertTrue(scare(run("tick")));
    }

    @Test
    void unseenFaceLightsItsOwnBlockSpeaksWhilePlaySoundsIsOnAndGoesWithItsLightAfter300Ticks() {
        run("tp 0.5 64 0.5 0 0");
        FaceEntity.spawn(level, new BlockPos(-1, 64, -8), player);
        String lit = run("tick 101");
        // After 101 ticks, the face's block at -1 64 -8, behind the player, is lit, and its sound
        // plays at the block centre, -0.50 64.50 -7.50.
        assertTrue(lit.contains("block set -1 64 -8 minecraft:light[level=5]") && lit.contains(" at -0.50 64.50 -7.50 hostile volume 0.85"), lit);
        JumpscareConfig.SERVER.playSounds.set(false);
        assertFalse(run("tick 101").contains("hostile volume 0.85"));
        assertFalse(run("tick 97").contains("entity removed"));
        // 101 + 101 + 97 + 1 = 300 ticks: the unseen face goes then, and its light block is
        // cleared.
        String out = run("tick");
        assertTrue(out.contains("entity removed horrid_faces:jumpscare") && out.contains("block set -1 64 -8 minecraft:air"), out);
    }

    @Test
    void paralysisZeroesMotionUntilALivingEntityHits() {
        // The particle scare paralyses the player.
        run("/jumpscare play particle");
        double x = player.m_20185_();
        player.m_20334_(0.4, 0, 0.4);
        run("tick");
        // After one tick, the x and z motion set just before are 0, and the x position has not
        // moved.
        assertEquals(0, player.m_20184_().f_82479_);
        assertEquals(0, player.m_20184_().f_82481_);
        assertEquals(x, player.m_20185_());
        // A damage source with no entity and one whose entity is the player both leave paralysis
        // on; only the hit line removes it.
        player.m_6469_(new DamageSource("fall", null), 1);
        player.m_6469_(new DamageSource("generic", player), 1);
        assertTrue(paralysed());
        assertTrue(run("hit").contains("effect removed horrid_faces:paralysis from Dev"));
        player.m_20334_(0.4, 0, 0.4);
        run("tick");
        // Without paralysis, the same 0.4 motion moves the player 0.4 along x in one tick.
        assertEquals(x + 0.4, player.m_20185_(), 1e-6);
    }

    @Test
    void ambientSoundNearThePlayerInItsWindowNoneWhenOff() {
        // Nothing comes in the first 1799 ticks; the sound falls in the next 1801, ticks 1800 to
        // 3600.
        assertFalse(AMBIENT.matcher(run("tick 1799")).find());
        Matcher m = AMBIENT.matcher(run("tick 1801"));
        for (int i = 0; i < 4 && !m.find(); i++) { login(); m = AMBIENT.matcher(run("tick 3600")); } // a silent slot (15 %)
        // find(0) restarts the search, because the loop's find has already moved past the match.
        assertTrue(m.find(0));
        // x and z must each be within 4 blocks of the player's 0.5.
        assertTrue(Math.abs(Double.parseDouble(m.group(2)) - 0.5) <= 4 && Math.abs(Double.parseDouble(m.group(3)) - 0.5) <= 4, m.group());
        JumpscareConfig.SERVER.playSounds.set(false);
        login();
        assertFalse(AMBIENT.matcher(run("tick 3600")).find());
    }

    @Test
    void noScareByDayHighUnderOpenSkyOneAtNight() {
        JumpscareConfig.SERVER.defaultIntervalMinutes.set(1);
        JumpscareConfig.SERVER.variationSeconds.set(0);
        run("time 1000");
        JumpscareSpawner.markJumpscareSpotted(player);
        // By day at 1000, out in the open with no room built, the scare due after 1200 ticks does
        // not come.
        assertFalse(scare(run("tick 1200")));
        run("time 18000");
        assertTrue(scare(run("tick 1200")), "retried 30-60 s later, at night");
    }

    @Test
    void intervalGrowsWithDaysIsShortOnAFullMoonAndExactWithNoVariation() {
        JumpscareConfig.SERVER.defaultIntervalMinutes.set(1);
        JumpscareConfig.SERVER.variationSeconds.set(0);
        room();
        run("time 6000");
        // At 6000 on day 0, the wait is the set 1200 ticks.
        assertNextScareAfter(1200);
        // At game time 288000, day 12, the wait has grown to 3600 ticks, three times the set
        // minute.
        level.setGameTime(12 * 24000);
        assertNextScareAfter(3600);
        // With the event allowed and the time at 18000, the wait is 2400 ticks.
        JumpscareConfig.SERVER.allowEvent.set(true);
        run("time 18000");
        assertNextScareAfter(2400);
    }

    private void assertNextScareAfter(int ticks) {
        JumpscareSpawner.markJumpscareSpotted(player);
        // The wait is fixed when the sighting is marked. allowEvent therefore still shapes the
        // third case, even though it is switched off here before the ticks run.
        JumpscareConfig.SERVER.allowEvent.set(false);
        assertFalse(scare(run("tick " + (ticks - 1))));
        assertTrue(scare(run("tick")), "after " + ticks);
    }

    @Test
    void cornerFoundInABuiltRoomNoneInTheOpen() {
        run("tp 0.5 64 0.5 0 0");
        // In the open no corner is found, and the result is null.
        assertNull(JumpscarePositionFinder.findWallCorner(player, level));
        room();
        assertEquals(CORNER, JumpscarePositionFinder.findWallCorner(player, level));
        run("tp 0.5 64 0.5 0 60"); // looking steeply down, the search still runs ahead
        assertEquals(CORNER, JumpscarePositionFinder.findWallCorner(player, level));
    }
}
