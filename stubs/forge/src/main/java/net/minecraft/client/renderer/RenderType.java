// Stand-in for Minecraft 1.20.1's RenderType (not the game): a named way of drawing, with its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

import java.util.Objects;

/**
 * A new instance each call, equal by name and texture; the game caches one per texture.
 */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }

    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); } // entityTranslucent
    public static RenderType m_110502_() { return new RenderType("lightning", null); } // lightning
    public String name() { return name; }
    @Override public boolean equals(Object o) { return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture); }
    @Override public int hashCode() { return Objects.hash(name, texture); }
    @Override public String toString() { return name + (texture == null ? "" : "(" + texture + ")"); }
}
