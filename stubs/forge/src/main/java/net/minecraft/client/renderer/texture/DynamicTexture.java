// Stand-in for Minecraft 1.20.1's DynamicTexture (not the game): a texture made from an image at run time.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    public DynamicTexture(NativeImage image) { this.pixels = image; }
    @Override public void close() { if (pixels != null) { pixels.close(); pixels = null; } super.close(); }
}
