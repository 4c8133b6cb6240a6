// Stand-in for Minecraft 1.20.1's CommandSourceStack (not the game): who runs a command (a player, or the console), its permission and its feedback.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Out;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }

    public boolean m_6761_(int level) { return player == null ? level <= 4 : server.opLevel(player) >= level; } // hasPermission
    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    public ServerPlayer m_230896_() { return player; } // getPlayer
    public MinecraftServer m_81377_() { return server; } // getServer
    /**
     * The flag is ignored here; the game, when it is true, also relays the message to other
     * operators and the server log.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { show(message.get()); } // sendSuccess
    public void m_81352_(Component message) { // sendFailure
        show(message instanceof MutableComponent m ? m.m_6881_().m_130940_(ChatFormatting.RED) : Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED));
    }
    private void show(Component c) { Out.line((player == null ? "[console] " : "[chat] ") + MutableComponent.describe(c)); }
}
