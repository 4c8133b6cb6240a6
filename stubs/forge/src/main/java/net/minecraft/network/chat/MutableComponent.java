// Stand-in for Minecraft 1.20.1's MutableComponent (not the game): text with a style and appended siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    public MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130940_(ChatFormatting f) { // withStyle
        // RESET is kept as one more flag here; Minecraft clears the whole style for it.
        if (f.isColor()) style.removeIf(ChatFormatting::isColor);
        style.add(f); return this;
    }
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; } // withStyle
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; } // append
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); } // append

    @Override public String getString() { StringBuilder sb = new StringBuilder(text); siblings.forEach(s -> sb.append(s.getString())); return sb.toString(); }
    @Override public MutableComponent m_6881_() { MutableComponent c = new MutableComponent(text); c.style.addAll(style); c.siblings.addAll(siblings); return c; }
    // The text with its style names in brackets, as the console prints it, e.g. "[red] Hello".
    public static String describe(Component c) {
        return c instanceof MutableComponent m && !m.style.isEmpty() ? "[" + String.join(",", m.style.stream().map(ChatFormatting::lowerName).toList()) + "] " + c.getString() : c.getString();
    }
    @Override public String toString() { return getString(); }
}
