// Stand-in for Forge 47's NetworkRegistry (not the loader): makes channels; host side, the single-player
// "wire": sent messages wait here until the host delivers them to the other side.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.*;

public class NetworkRegistry {
    private static final Queue<Runnable> WIRE = new ArrayDeque<>();
    private static ServerPlayer clientPlayer;

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        if (!clientAccepts.test(version.get()) || !serverAccepts.test(version.get()))
            throw new IllegalStateException("Channel " + name + " rejects its own protocol version " + version.get());
        return new SimpleChannel(name);
    }

    /** Host: the server player whose client is the local one (sender of client-to-server messages). */
    public static ServerPlayer clientPlayer() { return clientPlayer; }
    public static void setClientPlayer(ServerPlayer player) { clientPlayer = player; }

    public static void queue(Runnable delivery) { WIRE.add(delivery); }

    /** Host: delivers every waiting message (and those their handlers send); returns how many. */
    public static int deliver() {
        int n = 0;
        for (Runnable r; (r = WIRE.poll()) != null; n++) r.run();
        return n;
    }

    public static boolean idle() { return WIRE.isEmpty(); }
}
