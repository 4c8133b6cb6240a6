// Stand-in for Minecraft 1.21.1's MutableComponent (not the game): text with siblings and formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text) { this.text = text; }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) { if (f.isColor()) style.removeIf(ChatFormatting::isColor); style.add(f); }
        return this;
    }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text);
        c.siblings.addAll(siblings);
        c.style.addAll(style);
        return c;
    }

    /**
     * toString gives the plain text here, like getString; Minecraft's MutableComponent prints a
     * debug form with its contents, style and siblings.
     */
    @Override public String toString() { return getString(); }
    // The text with its style names in brackets, as the console prints it, e.g. "[red,bold] Hello".
    public static String describe(Component c) {
        return c instanceof MutableComponent m && !m.style.isEmpty() ? "[" + String.join(",", m.style.stream().map(f -> f.name().toLowerCase(java.util.Locale.ROOT)).toList()) + "] " + c.getString() : c.getString();
    }
}
