// Stand-in for Minecraft 1.20.1's ServerPlayer (not the game): the server's player, with its connection, op level, advancements and the console's sleep hook.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.standin.Out;

import java.util.Locale;
import java.util.Optional;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl f_8906_; // connection
    private final PlayerAdvancements advancements;
    // Host: set when the server turned the player (lookAt, teleport), so the client mirror takes the new rotation.
    public boolean rotationChanged = true;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    @Override public MinecraftServer m_20194_() { return server; }
    @Override public boolean m_20310_(int level) { return server.opLevel(this) >= level; }
    public PlayerAdvancements m_8960_() { return advancements; } // getAdvancements
    @Override public void m_213846_(Component message) { Out.line("[chat] " + MutableComponent.describe(message)); } // sendSystemMessage
    @Override public void m_6021_(double x, double y, double z) {
        super.m_6021_(x, y, z); rotationChanged = true;
        Out.line(String.format(Locale.ROOT, "teleported %s to %.2f %.2f %.2f", name(), x, y, z));
    }
    @Override public void m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, net.minecraft.world.phys.Vec3 target) { super.m_7618_(anchor, target); rotationChanged = true; }

    // Dying respawns the player at the world spawn at once (the stand-in has no death screen).
    @Override protected void die(net.minecraft.world.damagesource.DamageSource source) {
        Out.line(name() + " died (" + source.type() + ")");
        effects.clear();
        m_21153_(m_21233_());
        m_6021_(0.5, 64, 0.5);
    }

    // Host (console `sleep`): tries to sleep in a bed at pos; Forge's PlayerSleepInBedEvent may refuse it, and only nights allow it.
    public Optional<BedSleepingProblem> trySleep(BlockPos pos) {
        // Only the Forge event and daytime are checked; the game's startSleepInBed also refuses
        // beds too far away or obstructed, in the wrong dimension, or with monsters nearby.
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this);
        MinecraftForge.EVENT_BUS.post(event);
        BedSleepingProblem problem = event.getResultStatus();
        if (problem == null && m_9236_().m_46461_()) problem = BedSleepingProblem.NOT_POSSIBLE_NOW;
        if (problem != null) {
            Out.line("sleep refused: " + problem.name().toLowerCase(Locale.ROOT));
            if (problem == BedSleepingProblem.NOT_POSSIBLE_NOW) m_5661_(Component.m_237113_("You can sleep only at night or during thunderstorms"), true);
            return Optional.of(problem);
        }
        Out.line(name() + " sleeps in the bed at " + pos);
        return Optional.empty();
    }
}
