// Stand-in launcher for Forge 47 (not the loader): does the loader's part of a start in the order of
// shared/DESIGN.md, then reads console lines from stdin until `quit` or end of input.
package net.minecraftforge.standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

import java.io.*;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

public final class Launcher {
    private static Host running;
    private static String loadedModId;

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        Host host = start(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) host.command(line);
        host.quit();
    }

    /** Starts the mod found on the classpath. The mod's state is static, so a JVM loads it once: a second call with the same game dir gives the running host, one with another game dir or after quit restarts the world there. */
    public static synchronized Host start(Path gameDir) {
        if (running != null && FMLPaths.GAMEDIR.get().equals(gameDir.toAbsolutePath().normalize())) return running;
        if (running != null) running.quit(); // another game dir: a restart there
        FMLPaths.setGameDir(gameDir);
        LogLines.install();
        Out.line("game dir " + FMLPaths.GAMEDIR.get());
        if (loadedModId != null) { // a start after quit: the mod stays loaded; configs and resources are read again from the game dir, and a new server is made
            ConfigTracker.INSTANCE.loadConfigs(FMLPaths.CONFIGDIR.get());
            Minecraft.m_91087_().reloadResources();
            return newServer(loadedModId, Minecraft.m_91087_());
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            URL toml = Objects.requireNonNull(loader.getResource("META-INF/mods.toml"), "no META-INF/mods.toml on the classpath");
            String modId;
            try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                List<Config> mods = new TomlParser().parse(r).get("mods");
                // Only the first [[mods]] entry is read and started, whereas Forge loads every mod
                // listed in mods.toml.
                modId = mods.get(0).get("modId");
            }
            List<Class<?>> classes = scan(toml, loader);
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("no @Mod(\"" + modId + "\") class next to mods.toml"));
            Minecraft mc = Minecraft.start(FMLPaths.GAMEDIR.get());

            ModContainer container = new ModContainer(modId);
            ModList.get().add(container);
            ModLoadingContext.get().setActiveContainer(container);
            IEventBus modBus = container.getEventBus();
            modClass.getDeclaredConstructor().newInstance();
            Out.line("constructed mod " + modId + " (" + modClass.getName() + ")");

            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId)) || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
                Out.line("registered subscriber " + c.getName() + " on the " + sub.bus() + " bus");
            }

            // Only these seven registries get a RegisterEvent, posted one by one in this list's
            // order, whereas Forge fires one for each of the game's registries.
            for (RegisterEvent phase : List.of(new RegisterEvent(Registries.BLOCK, "block"), new RegisterEvent(Registries.ITEM, "item"),
                    new RegisterEvent(Registries.SOUND_EVENT, "sound event"), new RegisterEvent(Registries.MOB_EFFECT, "mob effect"),
                    new RegisterEvent(Registries.f_256890_, "particle type"), new RegisterEvent(Registries.ENTITY_TYPE, "entity type"),
                    new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, "block entity type"))) modBus.post(phase);

            ConfigTracker.INSTANCE.loadConfigs(FMLPaths.CONFIGDIR.get());
            setup(modBus, new FMLCommonSetupEvent(), "common");
            if (FMLEnvironment.dist == Dist.CLIENT) setup(modBus, new FMLClientSetupEvent(), "client");
            // Both events are posted whatever FMLEnvironment.dist is, although Forge fires them
            // only on the client.
            modBus.post(new RegisterParticleProvidersEvent());
            modBus.post(new RegisterClientReloadListenersEvent());
            mc.reloadResources();
            loadedModId = modId;
            return newServer(modId, mc);
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("start failed: " + e, e);
        }
    }

    private static Host newServer(String modId, Minecraft mc) {
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get());
        Set<String> before = new HashSet<>(server.dispatcher().getRoot().getChildren().keySet());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher()));
        server.dispatcher().getRoot().getChildren().keySet().stream().filter(n -> !before.contains(n)).forEach(n -> Out.line("registered command /" + n));
        running = new Host(modId, server, mc);
        return running;
    }

    static void stopped() { running = null; }

    private static void setup(IEventBus bus, ParallelDispatchEvent event, String side) {
        // The event is posted on the calling thread and its enqueued work runs right after,
        // whereas Forge dispatches these setup events to mods in parallel on worker threads.
        bus.post(event);
        event.runEnqueuedWork();
        Out.line(side + " setup done");
    }

    /** Every class of the classpath entry (directory or jar) that holds the mods.toml. */
    private static List<Class<?>> scan(URL toml, ClassLoader loader) throws IOException, URISyntaxException {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
            }
        }
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                if (name.endsWith("module-info")) continue;
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (LinkageError | ClassNotFoundException e) {
                    Out.line("skipped class " + name + ": " + e);
                }
            }
        }
        return classes;
    }
}
