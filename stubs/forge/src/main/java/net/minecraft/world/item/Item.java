// Stand-in for Minecraft 1.20.1's Item (not the game).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
    public Item() {}
    // The item's name as the game shows it, from its id ("melon_slice" -> "Melon Slice").
    public Component m_41466_() { // getDescription
        // Literal text here; the game gives a translatable name.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        if (id == null) return Component.m_237113_("Air");
        StringBuilder sb = new StringBuilder();
        for (String w : id.m_135815_().split("_")) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.m_237113_(sb.toString());
    }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }
}
