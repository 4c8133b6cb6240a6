// Stand-in host for NeoForge 21.1 (not the loader or the game): the running single-player world and its console lines.
package net.neoforged.standin;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class Host {
    private static final double REACH = 5.0;
    private final ModContainer container;
    private final MinecraftServer server;
    private final Minecraft mc;
    private final ServerPlayer player;
    private boolean running = true;

    Host(ModContainer container, MinecraftServer server, Minecraft mc, ServerPlayer player) {
        this.container = container;
        this.server = server;
        this.mc = mc;
        this.player = player;
    }

    public MinecraftServer server() {
        return server;
    }

    public Minecraft minecraft() {
        return mc;
    }

    public ServerPlayer player() {
        return player;
    }

    public boolean isRunning() {
        return running;
    }

    /** One console line: one player action; errors print one line and the session goes on. */
    public void line(String line) {
        String text = line.trim();
        if (text.isEmpty()) return;
        String[] a = text.split("\\s+");
        try {
            if (text.startsWith("/")) {
                server.runCommand(player.createCommandSourceStack(), text.substring(1));
            } else {
                switch (a[0]) {
                    case "quit" -> quit();
                    case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                    case "time" -> {
                        server.overworld().setDayTime(Long.parseLong(a[1]));
                        Out.line("day time set to " + a[1]);
                    }
                    case "op" -> server.setOpLevel(player, Integer.parseInt(a[1]));
                    case "server" -> server.runCommand(server.createCommandSourceStack(), text.substring("server".length()).trim());
                    case "reload" -> mc.reloadResources();
                    case "frame" -> Out.line(mc.describeLastFrame());
                    case "config" -> openConfigScreen();
                    case "fill" -> server.overworld().fill(pos(a, 1), pos(a, 4), registered(BuiltInRegistries.BLOCK, a[7]).defaultBlockState());
                    case "tp" -> teleport(a);
                    case "give" -> give(registered(BuiltInRegistries.ITEM, a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                    case "use" -> use();
                    case "hit" -> player.hitByHostileMob();
                    case "sleep" -> player.trySleep(player.blockPosition());
                    case "walk" -> walk();
                    case "attack" -> attack();
                    case "click", "type", "scroll", "close" -> screenAction(a[0], text.substring(a[0].length()).trim());
                    default -> Out.line("unknown console line: " + text);
                }
            }
            if (running) mc.runQueuedTasks();
            if (running && mc.screen != null) mc.screen.printIfChanged();
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            Out.line("bad console line: " + text);
        } catch (RuntimeException e) {
            Out.line("error: " + e);
        }
    }

    /** n ticks of the server (between ServerTickEvent.Pre and Post) and the client, each with a frame. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
            server.tickLevels();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            mc.tickClient();
            // Exactly one frame is rendered per tick, always at partial tick 1.0, whereas the game
            // renders frames at its own rate between its twenty ticks a second.
            mc.renderFrame(1.0f);
        }
    }

    private static BlockPos pos(String[] a, int from) {
        return BlockPos.containing(Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    private static <T> T registered(Registry<T> registry, String name) {
        T value = registry.get(ResourceLocation.withDefaultNamespace(name));
        if (value == null) throw new IllegalArgumentException("unknown " + registry.key().location().getPath() + " " + name);
        return value;
    }

    private void teleport(String[] a) {
        if (a.length > 5) {
            player.setYRot(Float.parseFloat(a[4]));
            player.setXRot(Float.parseFloat(a[5]));
        }
        player.teleportTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
    }

    private void give(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Out.line(player.getScoreboardName() + " holds " + stack);
    }

    /** Right click: the use key (cancellable), then the nearest entity on the view line within reach, before blocks, is interacted with. */
    private void use() {
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(false)).isCanceled()) {
            Out.line("use cancelled");
            return;
        }
        // Only entities are tried here: when none is within reach nothing is used, where the game
        // would go on to the targeted block or the held item.
        Entity target = server.overworld().pickEntity(player, REACH);
        if (target == null) {
            Out.line("nothing to use");
            return;
        }
        InteractionResult result = target.interact(player, InteractionHand.MAIN_HAND);
        Out.line(player.getScoreboardName() + " used " + target.getName().getString() + ": " + result);
    }

    /** The forward key for one tick: the input event may change the input before the player moves. */
    private void walk() {
        LocalPlayer local = mc.player;
        Input input = local.input;
        input.up = true;
        input.forwardImpulse = 1.0F;
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(local, input));
        local.moveFromInput();
        // The input is replaced after one move, so the forward key acts for this single tick only,
        // while in the game it stays down until released.
        local.input = new Input();
    }

    /** Left click with no screen open: the raw mouse event, then the attack key mapping; either may be cancelled. */
    private void attack() {
        if (mc.screen != null) {
            Out.line("a screen is open");
            return;
        }
        boolean cancelled = NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre()).isCanceled()
                || NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true)).isCanceled();
        // Only a line is printed: nothing is swung at or hit, unlike the game, where an attack
        // that is not cancelled attacks the targeted entity or starts breaking the targeted block.
        Out.line(cancelled ? "attack cancelled" : player.getScoreboardName() + " attacks");
    }

    /** click, type (selects the box's text and types over it key by key; no text empties it), scroll and close act on the open screen; a widget by index or label ("quoted" if it has spaces). */
    private void screenAction(String verb, String rest) {
        Screen screen = mc.screen;
        if (screen == null) {
            boolean scroll = verb.equals("scroll");
            // With no screen open, scrolling only posts the event and prints a line; the selected
            // hotbar slot is not changed in this stub as it is in the game.
            if (scroll && NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent()).isCanceled()) Out.line("scroll cancelled");
            else Out.line(scroll ? "scrolled the hotbar by " + rest : "no screen open");
            return;
        }
        switch (verb) {
            case "close" -> screen.onClose();
            case "scroll" -> Out.line("scrolled " + rest + ": " + screen.mouseScrolled(screen.width / 2.0, screen.height / 2.0, 0, Double.parseDouble(rest)));
            default -> {
                boolean quoted = rest.startsWith("\"");
                int end = quoted ? rest.indexOf('"', 1) : rest.indexOf(' ');
                if (end < 0) end = rest.length();
                String key = rest.substring(quoted ? 1 : 0, end);
                String typed = rest.substring(Math.min(rest.length(), end + 1)).trim();
                AbstractWidget w = widget(screen, key);
                GuiGraphics.DrawnText t = w == null && verb.equals("click") ? drawnText(screen, key) : null;
                if (t != null) {
                    Out.line((screen.mouseClicked(t.x() + t.width() / 2.0, t.y() + 4, 0) ? "" : "not taken: ") + "text \"" + t.text() + "\"");
                    return;
                }
                if (w == null) {
                    Out.line("no widget " + key);
                    return;
                }
                boolean taken = screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
                if (verb.equals("type") && w instanceof EditBox box) {
                    box.selectAll();
                    if (typed.isEmpty()) box.deleteChars(1);
                    for (char c : typed.toCharArray()) screen.charTyped(c, 0);
                }
                Out.line((taken ? "" : "not taken: ") + w.describe());
            }
        }
    }

    private static AbstractWidget widget(Screen screen, String key) {
        List<AbstractWidget> widgets = screen.children();
        if (key.matches("\\d+")) return Integer.parseInt(key) < widgets.size() ? widgets.get(Integer.parseInt(key)) : null;
        return widgets.stream().filter(w -> w.visible && w.getMessage().getString().equalsIgnoreCase(key)).findFirst().orElse(null);
    }

    /** A text the screen draws (a row's ON/OFF box, say), by its index after the widgets or its text. */
    private static GuiGraphics.DrawnText drawnText(Screen screen, String key) {
        List<GuiGraphics.DrawnText> texts = screen.drawnTexts();
        if (key.matches("\\d+")) { int i = Integer.parseInt(key) - screen.children().size(); return i >= 0 && i < texts.size() ? texts.get(i) : null; }
        return texts.stream().filter(t -> t.text().equalsIgnoreCase(key)).findFirst().orElse(null);
    }

    /** The mods list's Config button: the screen from the mod's IConfigScreenFactory. */
    private void openConfigScreen() {
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElse(null);
        if (factory == null) {
            Out.line("no config screen for " + container.getModId());
            return;
        }
        Screen screen = factory.createScreen(container, mc.screen);
        mc.setScreen(screen);
    }

    /** Logs out, unloads the levels, saves the world and stops. */
    public void quit() {
        if (!running) return;
        running = false;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
        mc.leaveWorld();
        PacketDistributor.connect(null);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.logoutPlayer(player);
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        server.save();
        Out.line("stopped");
    }
}
