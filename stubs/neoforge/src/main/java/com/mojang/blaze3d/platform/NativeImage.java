// Stand-in for Minecraft 1.21.1's NativeImage (not the game): a decoded image (PNG read with ImageIO).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * Keeps only width and height, whereas the game's NativeImage also holds the pixels, which close
 * frees.
 */
public class NativeImage implements AutoCloseable {
    private final int width, height;

    private NativeImage(int width, int height) { this.width = width; this.height = height; }

    public static NativeImage read(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        if (bytes.length < 8 || (bytes[0] & 0xFF) != 0x89 || bytes[1] != 'P' || bytes[2] != 'N' || bytes[3] != 'G') throw new IOException("Bad PNG Signature");
        BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        if (img == null) throw new IOException("Could not load image: not a valid PNG");
        return new NativeImage(img.getWidth(), img.getHeight());
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    @Override public void close() {}
}
