// Stand-in for Minecraft 1.20.1's Button (not the game): a widget that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress) { super(x, y, w, h, message); this.onPress = onPress; }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); } // builder
    public void m_5691_() { onPress.m_93750_(this); } // onPress
    /**
     * The game's widget plays the click sound before calling this; this stub's mouse click
     * handling only calls it.
     */
    @Override public void onClick(double mx, double my) { m_5691_(); }

    @FunctionalInterface
    public interface OnPress { void m_93750_(Button button); } // onPress

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; } // pos
        public Builder m_253046_(int w, int h) { width = w; height = h; return this; } // size
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); } // build
    }
}
