// Stand-in for Minecraft 1.21.1's RenderType (not the game): a named combination of render state with its texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final CompositeState state;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, CompositeState state) {
        super(name);
        this.format = format;
        this.mode = mode;
        this.state = state;
    }

    /**
     * Buffer size, crumbling and sort-on-upload are ignored; only name, format, mode and state are
     * kept.
     */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, state);
    }

    private static RenderType entity(String name, ShaderStateShard shader, ResourceLocation texture, TransparencyStateShard transparency, LightmapStateShard lightmap) {
        return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, true, CompositeState.builder()
                .setShaderState(shader).setTextureState(new TextureStateShard(texture, false, false)).setTransparencyState(transparency)
                .setCullState(NO_CULL).setLightmapState(lightmap).setOverlayState(OVERLAY).createCompositeState(true));
    }

    /**
     * Builds a new RenderType on each call, whereas the game caches one per texture, so two calls
     * with one texture give different objects here.
     */
    public static RenderType entityTranslucent(ResourceLocation texture) { return entity("entity_translucent", RENDERTYPE_ENTITY_TRANSLUCENT_SHADER, texture, TRANSLUCENT_TRANSPARENCY, LIGHTMAP); }
    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return entity("entity_translucent_emissive", RENDERTYPE_ENTITY_TRANSLUCENT_EMISSIVE_SHADER, texture, TRANSLUCENT_TRANSPARENCY, NO_LIGHTMAP); }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    @Nullable public ResourceLocation texture() { return state.texture == null ? null : state.texture.texture(); }

    @Override public String toString() { return name + "[" + (texture() == null ? "no texture" : texture()) + ", " + state + "]"; }

    public static final class CompositeState {
        @Nullable private final TextureStateShard texture;
        private final List<RenderStateShard> shards;

        private CompositeState(@Nullable TextureStateShard texture, List<RenderStateShard> shards) { this.texture = texture; this.shards = shards; }

        public static Builder builder() { return new Builder(); }

        @Override public String toString() {
            StringBuilder b = new StringBuilder();
            for (RenderStateShard s : shards) b.append(b.length() > 0 ? " " : "").append(s instanceof ShaderStateShard sh ? "shader=" + sh.shaderName() : s.toString());
            return b.toString();
        }

        public static final class Builder {
            private TextureStateShard texture;
            private final List<RenderStateShard> shards = new ArrayList<>();

            private Builder add(RenderStateShard s) { shards.add(s); return this; }
            public Builder setShaderState(ShaderStateShard s) { return add(s); }
            public Builder setTextureState(TextureStateShard s) { texture = s; return this; }
            public Builder setTransparencyState(TransparencyStateShard s) { return add(s); }
            public Builder setCullState(CullStateShard s) { return add(s); }
            public Builder setLightmapState(LightmapStateShard s) { return add(s); }
            public Builder setOverlayState(OverlayStateShard s) { return add(s); }
            /**
             * The outline flag is ignored, so no outline render type is made as it is in the game.
             */
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(texture, List.copyOf(shards)); }
        }
    }
}
