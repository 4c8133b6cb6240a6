// Stand-in for Minecraft 1.20.1's Font (not the game): text width with a fixed 6 pixels per character.
package net.minecraft.client.gui;

public class Font {
    /**
     * Every character counts 6 pixels here, unlike the game, which sums each glyph's own width.
     */
    public int m_92895_(String text) { return text.length() * 6; } // width
}
