package Nihil.Mods.face_of_horror.Client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types of the mod's own panels.
 */
public final class ModRenderTypes {

    /**
     * The class has only a static factory and is never instantiated.
     */
    private ModRenderTypes() {}

    /**
     * Textured, translucent and emissive: the panel keeps its texture alpha for fading and is not
     * darkened by world light.
     */
    public static RenderType face(ResourceLocation texture) {
        return RenderType.entityTranslucentEmissive(texture);
    }
}
