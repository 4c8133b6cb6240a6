// Stand-in for Minecraft 1.20.1's Screen (not the game): a GUI screen with its widgets; the host can describe it and click, type and scroll on it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraftforge.standin.Out;

import java.util.ArrayList;
import java.util.List;

public abstract class Screen {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    public int f_96543_, f_96544_; // width, height
    protected Font f_96547_; // font
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private GuiGraphics lastRender;

    protected Screen(Component title) { this.f_96539_ = title; }

    // Host: what init(Minecraft, width, height) does: clears the widgets, takes the size and runs init().
    public final void init(Minecraft mc, int width, int height) {
        // Forge's screen init events are not posted here, unlike the game.
        this.f_96541_ = mc; this.f_96547_ = mc.f_91062_; this.f_96543_ = width; this.f_96544_ = height;
        widgets.clear(); focused = null;
        m_7856_();
    }
    protected void m_7856_() {} // init
    protected <T extends AbstractWidget> T m_142416_(T widget) { widgets.add(widget); return widget; } // addRenderableWidget
    public void m_86600_() {} // tick
    public void m_7379_() { f_96541_.m_91152_(null); } // onClose
    public void m_7861_() {} // removed
    /**
     * One flat fill; the game draws a gradient in a level, else a textured backdrop.
     */
    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); } // renderBackground
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) { for (AbstractWidget w : widgets) w.m_88315_(g, mx, my, pt); } // render
    public boolean m_6375_(double mx, double my, int button) { // mouseClicked
        for (AbstractWidget w : widgets) if (w.m_6375_(mx, my, button)) { setFocused(w); return true; }
        return false;
    }
    /**
     * Always false, unlike the game, which passes the scroll to the widget under the mouse.
     */
    public boolean m_6050_(double mx, double my, double amount) { return false; } // mouseScrolled
    /**
     * Unlike the game, the new widget is not told it is focused; only the old one is unfocused.
     */
    private void setFocused(AbstractWidget w) { if (focused != null && focused != w) focused.m_93692_(false); focused = w; }

    // ---- host: console actions and description
    public GuiGraphics renderForHost() { lastRender = new GuiGraphics(); m_88315_(lastRender, -1, -1, 0); return lastRender; }
    // Clickable targets: the visible widgets, then the texts the last render drew.
    private List<Object> targets() {
        if (lastRender == null) renderForHost();
        List<Object> t = new ArrayList<>();
        for (AbstractWidget w : widgets) if (w.f_93624_) t.add(w);
        t.addAll(lastRender.texts);
        return t;
    }
    private Object find(String labelOrIndex) {
        List<Object> t = targets();
        if (labelOrIndex.matches("\\d+")) { int i = Integer.parseInt(labelOrIndex); return i < t.size() ? t.get(i) : null; }
        for (Object o : t) if (label(o).equalsIgnoreCase(labelOrIndex)) return o;
        return null;
    }
    private static String label(Object o) { return o instanceof AbstractWidget w ? w.m_6035_().getString() : ((GuiGraphics.Text) o).text(); }
    // Clicks the middle of the target; returns a line saying what was hit.
    public String click(String labelOrIndex) {
        Object o = find(labelOrIndex);
        if (o == null) return "click: no target " + labelOrIndex;
        double mx, my;
        if (o instanceof AbstractWidget w) { mx = w.m_252754_() + w.m_5711_() / 2.0; my = w.m_252907_() + w.m_93694_() / 2.0; }
        else { GuiGraphics.Text t = (GuiGraphics.Text) o; mx = t.x() + f_96547_.m_92895_(t.text()) / 2.0; my = t.y() + 4; }
        String label = label(o);
        boolean handled = m_6375_(mx, my, 0);
        lastRender = null;
        return "click \"" + label + "\" at " + (int) mx + "," + (int) my + (handled ? "" : " (nothing happened)");
    }
    public String type(String labelOrIndex, String text) {
        Object o = find(labelOrIndex);
        if (!(o instanceof EditBox box)) return "type: no text box " + labelOrIndex;
        m_6375_(box.m_252754_() + 1, box.m_252907_() + 1, 0);
        boolean ok = box.typeReplacing(text);
        lastRender = null;
        return "type \"" + text + "\" into \"" + box.m_6035_().getString() + "\"" + (ok ? "" : " refused") + ", value \"" + box.m_94155_() + "\"";
    }
    public String scroll(double amount) { boolean h = m_6050_(f_96543_ / 2.0, f_96544_ / 2.0, amount); lastRender = null; return "scroll " + amount + (h ? "" : " (nothing happened)"); }
    private List<String> shown;
    // Host: prints the head line and the description; printIfChanged prints it again only when it differs from the last one printed.
    public void print(String head) { shown = describe(); Out.line(head); shown.forEach(Out::line); }
    public void printIfChanged() { if (!describe().equals(shown)) print("screen changed"); }
    public List<String> describe() {
        renderForHost();
        List<String> lines = new ArrayList<>();
        lines.add("screen " + getClass().getSimpleName() + " \"" + f_96539_.getString() + "\" " + f_96543_ + "x" + f_96544_);
        int i = 0;
        for (Object o : targets()) lines.add("  [" + i++ + "] " + (o instanceof AbstractWidget w ? w.describe() : "text \"" + ((GuiGraphics.Text) o).text() + "\" at " + ((GuiGraphics.Text) o).x() + "," + ((GuiGraphics.Text) o).y()));
        return lines;
    }
}
