// Stand-in for Minecraft 1.21.1's EditBox (not the game): a text field with a filter, a maximum length and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32, cursor, highlight;
    private boolean editable = true;
    private Predicate<String> filter = s -> true;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) { value = value.substring(0, max); onValueChange(); }
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
    public String getValue() { return value; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = highlight = value.length();
        onValueChange();
    }

    public void insertText(String text) {
        int from = Math.min(cursor, highlight), to = Math.max(cursor, highlight);
        String insert = text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length() + to - from)));
        String next = value.substring(0, from) + insert + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = highlight = from + insert.length();
        onValueChange();
    }

    public void selectAll() { highlight = 0; cursor = value.length(); } // host: as Ctrl+A

    /**
     * A positive count deletes before the cursor here; Minecraft deletes after it for positive
     * counts (its Delete key) and before it for negative ones (Backspace).
     */
    public void deleteChars(int count) {
        if (cursor != highlight) { if (canConsumeInput()) insertText(""); return; }
        if (!canConsumeInput() || cursor == 0) return;
        int from = Math.max(0, cursor - count);
        String next = value.substring(0, from) + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor = highlight = from;
        onValueChange();
    }

    public boolean canConsumeInput() { return visible && isFocused() && editable; }

    @Override public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (c >= ' ' && c != 127) insertText(Character.toString(c));
        return true;
    }

    /**
     * Only focuses; Minecraft's click also moves the cursor to the clicked position.
     */
    @Override public void onClick(double mx, double my) { setFocused(true); }

    private void onValueChange() { if (responder != null) responder.accept(value); }

    @Override public String describe() {
        return "edit box \"" + getMessage().getString() + "\" = \"" + value + "\"" + (visible ? "" : " hidden") + (editable ? "" : " not editable") + (isFocused() ? " focused" : "");
    }
}
