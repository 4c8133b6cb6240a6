// Stand-in for Minecraft 1.20.1's EntitySelector (not the game): a parsed player selector (@s, @p, @r or a name).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;

public class EntitySelector {
    private final String text;
    public EntitySelector(String text) { this.text = text; }

    public ServerPlayer m_121168_(CommandSourceStack source) throws CommandSyntaxException { // findSinglePlayer
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        ServerPlayer found = switch (text) {
            case "@s" -> source.m_230896_();
            // Gives the source player, else the first listed; the game picks the player nearest
            // the source.
            case "@p" -> source.m_230896_() != null ? source.m_230896_() : players.isEmpty() ? null : players.get(0);
            case "@r" -> players.isEmpty() ? null : players.get(new java.util.Random().nextInt(players.size()));
            default -> source.m_81377_().m_6846_().m_11255_(text);
        };
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
