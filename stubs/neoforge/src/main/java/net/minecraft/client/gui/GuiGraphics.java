// Stand-in for Minecraft 1.21.1's GuiGraphics (not the game): records the text, fills and images a screen draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final List<DrawnText> texts = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new DrawnText(text, x, y, font.width(text)));
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    /**
     * Draws nothing, unlike Minecraft's fill and blit; only text is recorded.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}

    public List<DrawnText> texts() { return texts; }

    public record DrawnText(String text, int x, int y, int width) {}
}
