// Stand-in for Minecraft 1.21.1's AbstractWidget (not the game): a positioned widget with a message.
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int width, height;
    private int x, y;
    private Component message;
    public boolean active = true, visible = true;
    private boolean focused;
    @Nullable private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isActive() { return active && visible; }
    public void setTooltip(@Nullable Tooltip tooltip) { this.tooltip = tooltip; }
    @Nullable public Tooltip getTooltip() { return tooltip; }
    /**
     * Ignores active; Minecraft's check also requires the widget to be active.
     */
    public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }

    /**
     * Draws nothing; Minecraft's render draws the widget and updates its hover state.
     */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    /**
     * Minecraft also plays the click sound before onClick.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!isActive() || button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}

    public boolean charTyped(char c, int modifiers) { return false; }

    public abstract String describe();
}
