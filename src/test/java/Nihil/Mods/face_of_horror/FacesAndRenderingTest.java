/*
 * Checks face textures, drawn frames, camera and input locking, the corner block outline and the
 * texture picker, starting a fresh Host for every test in its own game directory and reading what
 * console lines print. Start turns paralysis on for 40 ticks, empties the enabled-texture map so
 * every face counts as enabled, and puts the player at 0.5 64 0.5 with yaw 0 and pitch 0 with
 * debug and test modes off. The vertex and lastPitch helpers pull numbers out of printed frame and
 * camera lines so tests can compare positions across ticks.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.electronwill.nightconfig.core.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.standin.Host;
import net.neoforged.standin.Launcher;
import net.neoforged.standin.Out;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Face textures, the renderers' frames, camera and input, the corner outline, the picked-face cache; then the picker's rules. */
class FacesAndRenderingTest {
    /**
     * The one face bundled with the mod's resources; every other face in these tests is copied
     * into the faces folder.
     */
    private static final ResourceLocation FACE1 = ResourceLocation.fromNamespaceAndPath("face_of_horror", "textures/entity/jumpscare/face1.png");
    /**
     * Takes the first x, y and z before "uv" on a printed draw line; each may be negative or have
     * a fraction.
     */
    private static final Pattern VERTEX = Pattern.compile("\\((-?[\\d.]+) (-?[\\d.]+) (-?[\\d.]+) uv");
    /**
     * Captures the yaw and pitch of a printed camera line; lastPitch reads group 2.
     */
    private static final Pattern CAMERA = Pattern.compile("camera yaw (-?[\\d.]+) pitch (-?[\\d.]+)");
    @TempDir Path gameDir;
    Host host;
    Path faces;

    @BeforeEach
    void start() throws IOException {
        // Created before the host starts so the faces folder already exists when the host loads
        // resources.
        faces = Files.createDirectories(gameDir.resolve("faces"));
        host = Launcher.start(gameDir);
        // The 40-tick paralysis is why the camera test waits 41 ticks before walking and attacking
        // work again.
        JumpscareConfig.SERVER.applyParalysis.set(true);
        JumpscareConfig.SERVER.effectTime.set(40);
        JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(Config.inMemory());
        run("tp 0.5 64 0.5 0 0", "/jumpscare debug false", "/jumpscare test false", "tick");
    }

    @AfterEach
    void quit() { if (host.isRunning()) host.quit(); }

    private String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Out.setStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        for (String l : lines) host.line(l);
        Out.setStream(System.out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Copies the bundled face1.png under the given name, so every face added to the folder is a
     * readable image.
     */
    private void face(String name) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/assets/face_of_horror/textures/entity/jumpscare/face1.png")) {
            Files.copy(in, faces.resolve(name));
        }
    }

    /**
     * The location the tests expect for a file from the faces folder; as the first test shows, "My
     * Face!.png" becomes "my_face_.png".
     */
    private static ResourceLocation external(String name) { return ResourceLocation.fromNamespaceAndPath("face_of_horror", "external/" + name); }

    /** The first vertex of the draw line that holds key, or null when the frame has no such draw. */
    private static double[] vertex(String frame, String key) {
        // Only the first matching line is read, and a missing draw gives null so a test can assert
        // that something is no longer drawn.
        String line = frame.lines().filter(l -> l.contains(key)).findFirst().orElse(null);
        if (line == null) return null;
        Matcher m = VERTEX.matcher(line);
        assertTrue(m.find(), line);
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    /**
     * Keeps overwriting pitch so the last camera line of the output wins; NaN means no camera line
     * was printed.
     */
    private static float lastPitch(String out) {
        Matcher m = CAMERA.matcher(out);
        float pitch = Float.NaN;
        while (m.find()) pitch = Float.parseFloat(m.group(2));
        return pitch;
    }

    private void corner() {
        // A two-high stone column at x 2, z 12 gives the corner event a wall, and the check pins
        // the corner block to 3, 64, 12 beside it.
        String out = run("fill 2 64 12 2 65 12 stone", "/jumpscare play block");
        assertTrue(out.contains("block set 3, 64, 12 face_of_horror:corner_jumpscare"), out);
    }

    @Test
    void facesComeFromResourcesAndTheFacesFolderAndSurviveASecondReload() throws IOException {
        face("My Face!.png");
        // A file that is not an image only logs an error with its full path; it is left out of the
        // variants while the other faces still load.
        Files.writeString(faces.resolve("broken.png"), "no image");
        String first = run("reload");
        assertTrue(first.contains("ERROR face_of_horror/ReloadListener: Failed to load external texture: " + faces.resolve("broken.png")), first);
        Set<ResourceLocation> known = Set.of(FACE1, external("my_face_.png"));
        assertEquals(known, Set.copyOf(JumpscareTextures.getVariants()));
        // A second reload must give the same two faces, with nothing added twice and nothing lost.
        run("reload", "tick");
        assertEquals(known, Set.copyOf(JumpscareTextures.getVariants()));
        assertTrue(run("/jumpscare debug true", "/jumpscare view").contains("Spawned 2 face entities"));
    }

    @Test
    void framesDrawTheFaceTheCornerFaceSlidingOutAndTheParticleClosingIn() {
        // The id printed when the face entity is added lets the test find the same entity in the
        // client level.
        Matcher added = Pattern.compile("entity added face_of_horror:jumpscare #(\\d+)").matcher(run("/jumpscare play entity"));
        assertTrue(added.find());
        int id = Integer.parseInt(added.group(1));
        String frame = run("tick", "frame");
        // Uses the same UUID-keyed pick as the renderer, so the frame must draw exactly this
        // texture in its translucent render type.
        ResourceLocation picked = JumpscareTexturePicker.forEntity(host.minecraft().level.getEntity(id).getUUID());
        assertTrue(frame.contains("draw entity face_of_horror:jumpscare #" + id + " entity_translucent[" + picked + ", "), frame);

        corner();
        double[] out = vertex(run("tick", "frame"), "draw block entity face_of_horror:corner_jumpscare at 3, 64, 12 entity_translucent[");
        double[] later = vertex(run("tick 10", "frame"), "draw block entity face_of_horror:corner_jumpscare at 3, 64, 12");
        // Between the two frames the corner face moves 0.30 blocks across the ground plane, within
        // 0.02, over the ten ticks.
        assertEquals(0.30, Math.hypot(later[0] - out[0], later[2] - out[2]), 0.02);

        String particle = "draw direct shader=position_tex_color[face_of_horror:";
        run("/jumpscare play particle");
        double[] near = vertex(run("tick", "frame"), particle);
        double[] nearer = vertex(run("tick 5", "frame"), particle);
        // Over five ticks the particle's z drops by more than one block, so it is closing in on
        // the player at z 0.5, and ten ticks later it is no longer drawn.
        assertTrue(nearer[2] < near[2] - 1, near[2] + " -> " + nearer[2]);
        assertNull(vertex(run("tick 10", "frame"), particle));
    }

    @Test
    void cameraFollowsTheDescendingSpiritAndParalysisFreezesViewAndInput() {
        // At time 13090 plus 20 ticks the spirit appears and is drawn with the emissive render
        // type and its closed texture.
        String appeared = run("time 13090", "tick 20", "frame");
        assertTrue(appeared.contains("entity added face_of_horror:harvest_moon_spirit"), appeared);
        assertTrue(appeared.contains("entity_translucent_emissive[face_of_horror:textures/entity/boss/harvest_moon_spirit_closed.png, "), appeared);
        float high = lastPitch(appeared), lower = lastPitch(run("tick 20"));
        // A pitch under -45 has the camera looking steeply up, and a larger pitch a moment later
        // shows it following the spirit down.
        assertTrue(high < -45 && lower > high, high + " -> " + lower);
        assertTrue(run("tick 60").contains("packet sent face_of_horror:sync_camera_state"));
        // After the hit and a teleport to yaw 0 and pitch 0, the camera is printed at exactly
        // those angles.
        assertTrue(run("hit", "tp 0.5 64 0.5 0 0", "tick").contains("camera yaw 0.0 pitch 0.0"));

        run("tp 0.5 64 0.5 30 10", "tick", "/jumpscare play particle", "tick");
        // The particle paralyses the player at yaw 30 and pitch 10; the teleport to yaw 90 does
        // not move the camera, walking gives zero impulses and attacks are cancelled.
        String frozen = run("tp 0.5 64 0.5 90 0", "tick", "frame", "walk", "attack");
        assertTrue(frozen.contains("frame: camera at 0.50 65.62 0.50 yaw 30.0 pitch 10.0"), frozen);
        assertTrue(frozen.contains("Player did not move (impulses forward 0.00 left 0.00)") && frozen.contains("attack cancelled"), frozen);
        // 41 ticks outlasts the 40-tick effect, so walking and attacking work again.
        String free = run("tick 41", "walk", "attack");
        assertTrue(free.contains("Player moved to") && !free.contains("attack cancelled"), free);
    }

    @Test
    void theCornerBlockOutlineIsHiddenUnlessDebug() {
        corner();
        // Looking at the corner block without debug prints a hidden outline; with debug on the
        // usual outline is drawn.
        assertTrue(run("hit", "tp 3.5 64 9.5 0 30", "tick", "frame").contains("outline hidden at 3, 64, 12"));
        assertTrue(run("/jumpscare debug true", "tick", "frame").contains("outline 3, 64, 12 face_of_horror:corner_jumpscare"));
    }

    @Test
    void quitDropsThePickedFaceCache() throws IOException {
        face("later.png");
        run("reload");
        Set<ResourceLocation> picked = new HashSet<>();
        // With the empty map all faces are enabled, and seeds 0 to 3 pick FACE1 at least once.
        for (long seed = 0; seed < 4; seed++) picked.add(JumpscareTexturePicker.forParticle(seed));
        assertTrue(picked.contains(FACE1));
        Config off = Config.inMemory();
        off.set(List.of(FACE1.toString()), false);
        JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(off);
        // FACE1 is turned off, yet the seed at its index still returns FACE1, because the earlier
        // pick is cached.
        assertEquals(FACE1, JumpscareTexturePicker.forParticle(JumpscareTextures.getVariants().indexOf(FACE1)));
        assertTrue(run("quit").contains("JumpscareTexturePicker invalidated"));
        // Quitting clears the cache, so the same seed now picks later.png, the only other face.
        assertEquals(external("later.png"), JumpscareTexturePicker.forParticle(JumpscareTextures.getVariants().indexOf(FACE1)));
    }

    @Test
    void pickerUsesTheEnabledSubsetAndAllWhenNoneIsEnabled() throws IOException {
        face("My Face!.png");
        face("later.png");
        run("reload");
        List<ResourceLocation> all = JumpscareTextures.getVariants();
        // The bundled face plus the two copied files.
        assertEquals(3, all.size());
        Config cfg = Config.inMemory();
        // FACE1 is off, later.png is on and my_face_.png has no entry, so only the two folder
        // faces are picked over seeds 0 to 7.
        cfg.set(List.of(FACE1.toString()), false);
        cfg.set(List.of(external("later.png").toString()), true);
        JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.set(cfg);
        // Needed because picks are cached, as the quit test shows; without it the old picks would
        // come back.
        JumpscareTexturePicker.invalidate();
        Set<ResourceLocation> picked = new HashSet<>();
        for (long seed = 0; seed < 8; seed++) picked.add(JumpscareTexturePicker.forParticle(seed));
        assertEquals(Set.of(external("later.png"), external("my_face_.png")), picked);

        // With every face off, the picker falls back to all three faces.
        for (ResourceLocation rl : all) cfg.set(List.of(rl.toString()), false);
        JumpscareTexturePicker.invalidate();
        picked.clear();
        for (long seed = 0; seed < 8; seed++) picked.add(JumpscareTexturePicker.forParticle(seed));
        assertEquals(Set.copyOf(all), picked);
    }
}
