// Stand-in for Minecraft 1.21.1's Screen (not the game): a GUI screen with widgets; clicks, typing and
// scrolling reach the widgets as in the game, and a host description lists the widgets and drawn text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.neoforged.standin.Out;

public abstract class Screen {
    protected final Component title;
    @Nullable protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }
    public List<AbstractWidget> children() { return widgets; }

    /**
     * Draws only the visible widgets and never calls renderBackground, whereas the game's
     * Screen.render draws the background first and then every renderable.
     */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) if (w.visible) w.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Empty in this stub, while the game's Screen draws a darkened or blurred background here.
     */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public void tick() {}

    public void onClose() { if (minecraft != null) minecraft.setScreen(null); }

    public void removed() {}

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : new ArrayList<>(widgets)) {
            if (w.mouseClicked(mouseX, mouseY, button)) {
                for (AbstractWidget o : widgets) o.setFocused(o == w);
                return true;
            }
        }
        return false;
    }

    /**
     * Always false in this stub, so scrolling never reaches a widget, unlike the game, which
     * passes it to the child under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    public boolean charTyped(char c, int modifiers) {
        for (AbstractWidget w : widgets) if (w.isFocused()) return w.charTyped(c, modifiers);
        return false;
    }

    public List<GuiGraphics.DrawnText> drawnTexts() {
        GuiGraphics g = new GuiGraphics();
        render(g, -1, -1, 0);
        return g.texts();
    }

    private List<String> shown;
    // Host: prints the head line and the description; printIfChanged prints it again only when it differs from the last one printed.
    public void print(String head) { shown = describe(); Out.line(head); shown.forEach(Out::line); }
    public void printIfChanged() { if (!describe().equals(shown)) print("screen changed"); }

    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add("screen \"" + title.getString() + "\" (" + getClass().getSimpleName() + ") " + width + "x" + height);
        for (int i = 0; i < widgets.size(); i++) lines.add("  [" + i + "] " + widgets.get(i).describe());
        int i = widgets.size();
        for (GuiGraphics.DrawnText t : drawnTexts()) lines.add("  [" + i++ + "] text \"" + t.text() + "\" at " + t.x() + "," + t.y());
        return lines;
    }
}
