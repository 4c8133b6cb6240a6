// Stand-in for Minecraft 1.20.1's GameRenderer (not the game): holds the main camera and names the shaders.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");
    private final Camera camera = new Camera();

    public Camera m_109153_() { return camera; } // getMainCamera
    public static ShaderInstance m_172820_() { return POSITION_TEX_COLOR; } // getPositionTexColorShader
}
