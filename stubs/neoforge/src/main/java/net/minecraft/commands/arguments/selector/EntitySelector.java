// Stand-in for Minecraft 1.21.1's EntitySelector (not the game): a parsed player name or @s / @p / @r.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) { this.text = text; }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer found = null;
        var players = source.getServer().getPlayerList().getPlayers();
        switch (text) {
            case "@s" -> { Entity e = source.getEntity(); found = e instanceof ServerPlayer p ? p : null; }
            // @r also takes the nearest player here, whereas vanilla picks a random one, and no
            // level filter applies.
            case "@p", "@r" -> {
                double best = Double.MAX_VALUE;
                for (ServerPlayer p : players) {
                    double d = source.getPosition().distanceToSqr(p.position());
                    if (d < best) { best = d; found = p; }
                }
            }
            default -> found = source.getServer().getPlayerList().getPlayerByName(text);
        }
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
