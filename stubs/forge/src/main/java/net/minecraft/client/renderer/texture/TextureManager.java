// Stand-in for Minecraft 1.20.1's TextureManager (not the game): the registered textures by location.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new LinkedHashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    /**
     * Only stores the texture and closes a replaced one; the game also loads the texture on
     * register.
     */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) { AbstractTexture old = textures.put(id, texture); if (old != null && old != texture) old.close(); } // register
    public ResourceLocation m_118490_(String name, DynamicTexture texture) { // register (dynamic)
        int n = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", String.format(java.util.Locale.ROOT, "dynamic/%s_%d", name, n));
        m_118495_(id, texture);
        return id;
    }
    public void m_118513_(ResourceLocation id) { AbstractTexture t = textures.remove(id); if (t != null) t.close(); } // release
}
