// Stand-in for Minecraft 1.21.1's TextureManager (not the game): textures registered by id.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new LinkedHashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(ResourceLocation id) {
        AbstractTexture t = textures.remove(id);
        if (t != null) t.close();
    }

    /**
     * Null for an unregistered id, whereas the game loads and registers a texture for it.
     */
    @Nullable public AbstractTexture getTexture(ResourceLocation id) { return textures.get(id); }
}
