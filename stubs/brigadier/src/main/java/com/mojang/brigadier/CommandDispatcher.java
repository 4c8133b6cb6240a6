// Stand-in for the Brigadier command library: holds the command tree and runs a typed line through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /**
     * Walks the tree word by word: a literal child is taken before an argument child; a node whose
     * requirement fails is skipped; the last node reached must have an action.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (true) {
            reader.skipWhitespace();
            if (!reader.canRead()) {
                if (node == root || node.getCommand() == null) {
                    throw new CommandSyntaxException("Unknown or incomplete command: " + input);
                }
                return node.getCommand().run(new CommandContext<>(source, input, arguments));
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            boolean denied = false;
            CommandNode<S> literal = node.getChild(reader.readUnquotedString());
            if (literal != null && literal.getType() == null) {
                if (literal.canUse(source)) {
                    next = literal;
                } else {
                    denied = true;
                }
            }
            // Brigadier parses every usable argument child and keeps the best result; this stub
            // instead takes the first argument child that parses, in the map's order.
            for (CommandNode<S> child : node.getChildren().values()) {
                if (next != null) {
                    break;
                }
                if (child.getType() == null) {
                    continue;
                }
                if (!child.canUse(source)) {
                    denied = true;
                    continue;
                }
                reader.setCursor(start);
                try {
                    Object value = child.getType().parse(reader);
                    if (reader.canRead() && !Character.isWhitespace(reader.peek())) {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    }
                    arguments.put(child.getName(), value);
                    next = child;
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
            if (next == null) {
                if (failure != null) {
                    throw new CommandSyntaxException(failure.getMessage() + " at position " + start + ": " + input.substring(0, start) + "<--[HERE]");
                }
                // Brigadier silently leaves out nodes the source may not use, so the line fails as
                // unknown; this stub throws a permission error when any skipped child was denied.
                if (denied) {
                    throw new CommandSyntaxException("You do not have permission to use this command: " + input);
                }
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
        }
    }
}
