// Stand-in for Minecraft 1.20.1's OverlayTexture (not the game).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}
    public static final int f_118083_ = 10 << 16; // NO_OVERLAY
}
