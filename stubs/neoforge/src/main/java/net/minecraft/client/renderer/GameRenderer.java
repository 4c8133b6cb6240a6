// Stand-in for Minecraft 1.21.1's GameRenderer (not the game): the camera and the named shaders.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() { return mainCamera; }
    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }
}
