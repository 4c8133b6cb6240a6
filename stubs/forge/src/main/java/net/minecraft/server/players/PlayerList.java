// Stand-in for Minecraft 1.20.1's PlayerList (not the game): the online players.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Out;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; } // getPlayers
    public ServerPlayer m_11255_(String name) { for (ServerPlayer p : players) if (p.name().equalsIgnoreCase(name)) return p; return null; } // getPlayerByName
    // Sends a system message to every player (printed once, as all players' chat) or their action bar.
    public void m_240416_(Component message, boolean actionBar) { Out.line((actionBar ? "[actionbar] " : "[chat] ") + MutableComponent.describe(message)); } // broadcastSystemMessage
}
