// Stand-in for Minecraft 1.21.1's RenderStateShard (not the game): named pieces of render state (recorded, not applied to a GPU).
package net.minecraft.client.renderer;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;

    protected static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = new ShaderStateShard(() -> new ShaderInstance("rendertype_entity_translucent"));
    protected static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER = new ShaderStateShard(() -> new ShaderInstance("rendertype_entity_translucent_emissive"));
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard(true);

    protected RenderStateShard(String name) { this.name = name; }

    @Override public String toString() { return name; }

    public static class ShaderStateShard extends RenderStateShard {
        private final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader"); this.shader = shader; }

        public String shaderName() { ShaderInstance s = shader.get(); return s == null ? "none" : s.getName(); }
    }

    public static class TextureStateShard extends RenderStateShard {
        @Nullable private final ResourceLocation texture;

        /**
         * Blur and mipmap are ignored; only the texture id is kept, while the game binds the
         * texture with those settings.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) { super("texture"); this.texture = texture; }

        @Nullable public ResourceLocation texture() { return texture; }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        /**
         * The setup and clear actions are dropped, so unlike the game nothing runs when this state
         * is set up or cleared.
         */
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name); }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) { super(cull ? "cull" : "no_cull"); }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) { super(lightmap ? "lightmap" : "no_lightmap"); }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) { super(overlay ? "overlay" : "no_overlay"); }
    }
}
