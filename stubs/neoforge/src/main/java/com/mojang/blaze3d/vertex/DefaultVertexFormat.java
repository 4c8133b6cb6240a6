// Stand-in for Minecraft 1.21.1's DefaultVertexFormat (not the game): the vertex layouts the port uses.
package com.mojang.blaze3d.vertex;

/**
 * Only two layouts; the game's class has many more.
 */
public class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");
}
