// Stand-in for Minecraft 1.21.1's Button (not the game): a pressable labelled widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }
    @Override public void onClick(double mx, double my) { onPress(); }

    @Override public String describe() {
        return "button \"" + getMessage().getString() + "\"" + (visible ? "" : " hidden") + (active ? "" : " inactive")
                + (getTooltip() != null ? " tooltip \"" + getTooltip().getMessage().getString() + "\"" : "");
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder size(int w, int h) { this.width = w; this.height = h; return this; }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
