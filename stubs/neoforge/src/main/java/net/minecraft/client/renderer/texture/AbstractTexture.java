// Stand-in for Minecraft 1.21.1's AbstractTexture (not the game): a texture (no GPU object).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    /**
     * Frees nothing; the game releases the GPU texture.
     */
    @Override public void close() {}
}
