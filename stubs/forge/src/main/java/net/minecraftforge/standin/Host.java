// Stand-in host (not the loader): the single-player world after start, driven by console lines
// (see shared/DESIGN.md); tests call command(line) and read back what it printed.
package net.minecraftforge.standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.network.NetworkRegistry;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public final class Host {
    private final String modId;
    private final MinecraftServer server;
    private final Minecraft mc;
    private final ServerPlayer player;

    Host(String modId, MinecraftServer server, Minecraft mc) {
        this.modId = modId;
        this.server = server;
        this.mc = mc;
        player = server.loginPlayer("Dev");
        NetworkRegistry.setClientPlayer(player);
        mc.joinWorld(server, player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        Out.line("player Dev logged in");
        settle();
    }

    public MinecraftServer server() { return server; }
    public Minecraft minecraft() { return mc; }
    public ServerPlayer player() { return player; }

    private static void post(Event e) { MinecraftForge.EVENT_BUS.post(e); }

    /** Runs one console line and returns what it printed (it is printed to Out as well). */
    public String command(String line) {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream outer = Out.stream();
        Out.setStream(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) { outer.write(b); captured.write(b); }

            @Override
            public void write(byte[] b, int off, int len) { outer.write(b, off, len); captured.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
        try {
            run(line.trim());
            settle();
            if (mc.f_91080_ != null) mc.f_91080_.printIfChanged();
        } catch (RuntimeException e) {
            Out.line("error: " + e);
            e.printStackTrace();
        } finally {
            Out.setStream(outer);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private void run(String line) {
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).trim();
        Screen screen = mc.f_91080_;
        if (line.startsWith("/")) {
            server.runCommand(server.sourceFor(player), line.substring(1));
            return;
        }
        switch (w[0]) {
            case "" -> { }
            case "quit" -> quit();
            case "tick" -> { for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) tick(); }
            case "time" -> server.setDayTime(Long.parseLong(rest));
            case "op" -> server.setOpLevel(player, Integer.parseInt(rest));
            case "server" -> server.runCommand(server.m_129893_(), rest);
            case "fill" -> server.fill(i(w[1]), i(w[2]), i(w[3]), i(w[4]), i(w[5]), i(w[6]), w[7]);
            case "tp" -> server.teleport(player, d(w[1]), d(w[2]), d(w[3]), w.length > 4 ? (float) d(w[4]) : null, w.length > 5 ? (float) d(w[5]) : null);
            case "give" -> server.give(player, w[1], w.length > 2 ? i(w[2]) : 1);
            case "use" -> server.use(player);
            case "hit" -> server.hit(player);
            case "sleep" -> player.trySleep(player.m_20183_());
            case "walk" -> mc.walk();
            case "attack" -> mc.attack();
            case "reload" -> mc.reloadResources();
            case "frame" -> Out.line(mc.describeLastFrame());
            case "config" -> ModList.get().getModContainerById(modId).flatMap(c -> c.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class))
                    .ifPresentOrElse(f -> mc.m_91152_(f.screenFunction().apply(mc, screen)), () -> Out.line("no config screen for " + modId));
            case "click", "type", "scroll", "close" -> {
                if (screen == null) Out.line("no screen is open");
                else if (w[0].equals("close")) screen.m_7379_();
                else {
                    String key = rest.startsWith("\"") ? rest.substring(1, Math.max(1, rest.indexOf('"', 1))) : w.length > 1 ? w[1] : "";
                    String text = rest.substring(Math.min(rest.length(), key.length() + (rest.startsWith("\"") ? 2 : 0))).trim();
                    Out.line(w[0].equals("click") ? screen.click(rest.replace("\"", "")) : w[0].equals("scroll") ? screen.scroll(d(rest)) : screen.type(key, text));
                }
            }
            default -> Out.line("unknown console line: " + line);
        }
    }

    private static int i(String s) { return Integer.parseInt(s); }
    private static double d(String s) { return Double.parseDouble(s); }

    /** One game tick: the server ticks between ServerTickEvent START and END (players after the levels), then the client ticks and draws a frame. */
    public void tick() {
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.tickLevels();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // START and END are posted back to back, so nothing ticks the player between them,
            // whereas in the game the player's own tick runs between the two events.
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // Server and client run one after the other on the calling thread, whereas in the game the
        // integrated server ticks on its own thread.
        mc.tickClient();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        settle();
        // The partial tick is always 1.0 and exactly one frame is drawn per tick, whereas the game
        // draws frames at its own rate and passes the fraction of a tick that has elapsed.
        post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 1.0F));
        mc.renderFrame(1.0F);
        post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 1.0F));
    }

    /** Delivers waiting packets, runs the client's queued work and reloads changed config files, until nothing is left. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            int delivered = NetworkRegistry.deliver();
            mc.runQueuedTasks();
            if (ConfigTracker.INSTANCE.checkFiles() == 0 && delivered == 0 && NetworkRegistry.idle()) return;
        }
    }

    /** Leaves the world, logs the player out, saves, unloads the levels and stops. */
    public void quit() {
        post(new ClientPlayerNetworkEvent.LoggingOut());
        if (mc.f_91073_ != null) post(new LevelEvent.Unload(mc.f_91073_));
        mc.leaveWorld();
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.logoutPlayer(player);
        server.saveAll();
        for (ServerLevel level : server.m_129785_()) post(new LevelEvent.Unload(level));
        ConfigTracker.INSTANCE.checkFiles();
        Out.line("stopped");
        Launcher.stopped();
    }
}
