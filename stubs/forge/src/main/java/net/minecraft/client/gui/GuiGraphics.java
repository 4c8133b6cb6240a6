// Stand-in for Minecraft 1.20.1's GuiGraphics (not the game): records what a screen draws (texts, fills, blits) so it can be printed.
package net.minecraft.client.gui;

import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public final List<Text> texts = new ArrayList<>();
    public int fills, blits;

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { texts.add(new Text(text, x, y, color)); return x + font.m_92895_(text); } // drawString
    /**
     * Only counts fills; the game draws the rectangle.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills++; } // fill
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { blits++; } // blit
}
