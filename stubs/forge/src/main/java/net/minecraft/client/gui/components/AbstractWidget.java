// Stand-in for Minecraft 1.20.1's AbstractWidget (not the game): a rectangle on a screen with a message, that can be active, visible and focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected int x, y, width, height;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }

    public Component m_6035_() { return message; } // getMessage
    public void m_93666_(Component message) { this.message = message; } // setMessage
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; } // setTooltip
    public boolean m_93696_() { return focused; } // isFocused
    public void m_93692_(boolean focused) { this.focused = focused; } // setFocused
    public int m_252754_() { return x; } // getX
    public int m_252907_() { return y; } // getY
    public int m_5711_() { return width; } // getWidth
    public int m_93694_() { return height; } // getHeight
    public boolean m_5953_(double mx, double my) { return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + width && my < y + height; } // isMouseOver
    public boolean m_6375_(double mx, double my, int button) { // mouseClicked
        // No click sound is played here, unlike the game.
        if (!f_93623_ || !f_93624_ || button != 0 || !m_5953_(mx, my)) return false;
        onClick(mx, my);
        return true;
    }
    public void onClick(double mx, double my) {}
    /**
     * Only records a fill of the rectangle; the game draws the widget itself.
     */
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) { if (f_93624_) g.m_280509_(x, y, x + width, y + height, 0); } // render
    // Host: a one-line description for the console.
    public String describe() {
        return getClass().getSimpleName() + " \"" + message.getString() + "\" at " + x + "," + y + " " + width + "x" + height
                + (f_93624_ ? "" : " hidden") + (f_93623_ ? "" : " inactive") + (tooltip != null ? " tooltip \"" + tooltip.message().getString() + "\"" : "");
    }
}
