// Stand-in for Minecraft 1.20.1's DefaultVertexFormat (not the game).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color_lightmap"); // PARTICLE
}
