// Stand-in launcher for NeoForge 21.1 (not the loader): finds the mod through its mods toml, loads it as the loader does,
// starts the single-player world and reads console lines from stdin.
package net.neoforged.standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static ModContainer container;
    private static IEventBus modBus;

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
        }
        Host host = start(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (host.isRunning() && (line = in.readLine()) != null) host.line(line);
        if (host.isRunning()) host.quit();
    }

    /** Loads the mod (once per JVM), then starts a world in gameDir and logs the player in. */
    public static synchronized Host start(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        LogLines.install();
        boolean first = container == null;
        if (first) constructMod();
        for (ModConfig config : ModConfigs.getModConfigs(container.getModId())) config.load(FMLPaths.CONFIGDIR.get());
        Minecraft mc = Minecraft.start(FMLPaths.GAMEDIR.get());
        if (first) {
            postSetup(new FMLCommonSetupEvent());
            postSetup(new FMLClientSetupEvent());
            modBus.post(new RegisterParticleProvidersEvent());
            modBus.post(new RegisterClientReloadListenersEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
        }
        mc.reloadResources();
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get());
        CommandDispatcher<CommandSourceStack> dispatcher = server.dispatcher();
        Set<String> before = new HashSet<>(dispatcher.getRoot().getChildren().keySet());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        dispatcher.getRoot().getChildren().keySet().stream().filter(name -> !before.contains(name)).forEach(name -> Out.line("registered command /" + name));
        ServerPlayer player = server.loginPlayer("Player");
        mc.joinWorld(server, player);
        PacketDistributor.connect(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Out.line(player.getName().getString() + " joined the game");
        return new Host(container, server, mc, player);
    }

    private static void constructMod() {
        URL toml = Launcher.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        Config mod;
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = TomlFormat.instance().createParser().parse(reader).get("mods");
            // Only the first mods entry of the toml is read, whereas FML loads every mod the file
            // lists.
            mod = mods.get(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String modId = mod.get("modId");
        Out.line("found mod " + modId + " " + mod.get("version") + " (" + mod.get("displayName") + ")");
        List<Class<?>> classes = scanClasses(toml);
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class next to " + MODS_TOML));
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modId);
        ModLoadingContext.get().setActiveContainer(container);
        try {
            // Only the constructor taking exactly an IEventBus and a ModContainer is looked up;
            // FML also accepts other combinations of these and Dist, or a constructor with no
            // arguments.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        Out.line("constructed " + modClass.getName());
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId)) || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            boolean onModBus = sub.bus() == EventBusSubscriber.Bus.MOD;
            (onModBus ? modBus : NeoForge.EVENT_BUS).register(c);
            Out.line("subscribed " + c.getName() + " on the " + (onModBus ? "mod" : "game") + " bus");
        }
        // RegisterEvent fires only for these seven registries, in this order; NeoForge fires it
        // once for every registry.
        List<Registry<?>> order = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.MOB_EFFECT, BuiltInRegistries.SOUND_EVENT,
                BuiltInRegistries.PARTICLE_TYPE, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        for (Registry<?> registry : order) modBus.post(new RegisterEvent(registry.key().location().getPath(), registry));
    }

    private static void postSetup(ParallelDispatchEvent event) {
        // The setup event is posted on this thread with its enqueued work run straight after; FML
        // dispatches such events to mods in parallel.
        modBus.post(event);
        event.runEnqueuedWork();
        Out.line(event.getClass().getSimpleName() + " done");
    }

    /** Every class in the classpath root (folder or jar) that holds the mods toml, in name order; classes that fail to load are skipped. */
    private static List<Class<?>> scanClasses(URL toml) {
        List<String> names = new ArrayList<>();
        try {
            if (toml.getProtocol().equals("jar")) {
                String jar = toml.getPath().substring("file:".length(), toml.getPath().indexOf("!/"));
                try (JarFile file = new JarFile(Path.of(new java.net.URI("file:" + jar)).toFile())) {
                    file.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        List<Class<?>> classes = new ArrayList<>();
        names.stream().sorted().map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.')).filter(n -> !n.endsWith("module-info")).forEach(n -> {
            try {
                classes.add(Class.forName(n, false, Launcher.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                Out.line("skipped class " + n + ": " + e);
            }
        });
        return classes;
    }
}
