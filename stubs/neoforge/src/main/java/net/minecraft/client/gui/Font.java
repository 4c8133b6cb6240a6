// Stand-in for Minecraft 1.21.1's Font (not the game): text metrics (every glyph 6 pixels wide).
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text == null ? 0 : text.length() * 6; }
}
