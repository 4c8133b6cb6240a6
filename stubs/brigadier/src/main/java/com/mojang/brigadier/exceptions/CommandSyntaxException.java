// Stand-in for the Brigadier command library: the error of a command that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        // Never records a stack trace; Brigadier does by default.
        super(message, null, false, false);
    }
}
