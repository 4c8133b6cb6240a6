// Stand-in for Minecraft 1.20.1's AbstractTexture (not the game): a texture the texture manager holds; closing releases it.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private boolean closed;
    @Override public void close() { closed = true; }
    public boolean closed() { return closed; }
}
