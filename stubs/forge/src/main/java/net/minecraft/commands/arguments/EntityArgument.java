// Stand-in for Minecraft 1.20.1's EntityArgument (not the game): a single-player argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {}
    public static EntityArgument m_91466_() { return new EntityArgument(); } // player
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException { // getPlayer
        return ctx.getArgument(name, EntitySelector.class).m_121168_(ctx.getSource());
    }
    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw new CommandSyntaxException("Expected a player name or selector");
        // Every selector but @s, @p and @r fails with this one message, even @a[limit=1] or @e,
        // which the game handles otherwise.
        if (word.startsWith("@") && !word.matches("@[spr]")) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return new EntitySelector(word);
    }
}
