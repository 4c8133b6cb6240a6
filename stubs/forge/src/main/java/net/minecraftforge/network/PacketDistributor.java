// Stand-in for Forge 47's PacketDistributor (not the loader): who a server-to-client message goes to.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.List;
import java.util.function.*;

public class PacketDistributor<T> {
    /**
     * Only PLAYER is defined here; Forge's class also has targets such as ALL and TRACKING_ENTITY.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) { this.targets = targets; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(targets.apply(input)); }

    public record PacketTarget(List<ServerPlayer> players) {}
}
