// Stand-in host (not the real loader): the console's output sink.
package net.minecraftforge.standin;

import java.io.PrintStream;

/**
 * Stand-in host (not part of the real loader): the console's output sink. Every observable result
 * of the stand-in world prints one line here; tests point it at their own stream.
 */
public final class Out {
    private static volatile PrintStream stream = System.out;

    private Out() {
    }

    public static void setStream(PrintStream out) {
        stream = out;
    }

    public static PrintStream stream() {
        return stream;
    }

    public static void line(String text) {
        stream.println(text);
    }
}
