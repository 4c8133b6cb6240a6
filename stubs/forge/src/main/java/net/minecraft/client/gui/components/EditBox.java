// Stand-in for Minecraft 1.20.1's EditBox (not the game): a text field with a filter, a maximum length and a responder called on each change.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

    public void m_94199_(int max) { maxLength = max; if (value.length() > max) { value = value.substring(0, max); changed(); } } // setMaxLength
    public void m_94153_(Predicate<String> filter) { this.filter = filter; } // setFilter
    public void m_94151_(Consumer<String> responder) { this.responder = responder; } // setResponder
    public String m_94155_() { return value; } // getValue
    /**
     * The game also moves its cursor to the end; no cursor is kept here.
     */
    public void m_94144_(String v) { // setValue
        if (!filter.test(v)) return;
        value = v.length() > maxLength ? v.substring(0, maxLength) : v;
        changed();
    }
    public void m_94186_(boolean editable) { this.editable = editable; } // setEditable
    public void m_94194_(boolean visible) { f_93624_ = visible; } // setVisible
    private void changed() { if (responder != null) responder.accept(value); }

    // Host: select all, then type text over it key by key as the keyboard would: a key is refused when the box is not editable or the filter
    // rejects the result; the maximum length cuts it; empty text deletes the selection. True when no key was refused.
    public boolean typeReplacing(String text) {
        if (!editable) return false;
        if (text.isEmpty()) return key("", true);
        boolean selected = true, all = true;
        for (char c : text.toCharArray()) { if (key(String.valueOf(c), selected)) selected = false; else all = false; }
        return all;
    }
    private boolean key(String s, boolean replace) {
        String base = replace ? "" : value, next = base + s.substring(0, Math.min(s.length(), Math.max(0, maxLength - base.length())));
        if (!filter.test(next)) return false;
        value = next; changed();
        return s.isEmpty() || !next.equals(base);
    }
    @Override public void onClick(double mx, double my) { m_93692_(true); }
    @Override public String describe() { return super.describe() + " value \"" + value + "\"" + (editable ? "" : " read-only"); }
}
