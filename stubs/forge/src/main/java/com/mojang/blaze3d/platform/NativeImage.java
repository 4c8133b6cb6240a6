// Stand-in for Minecraft 1.20.1's NativeImage (not the game): a decoded PNG image (decoded with javax.imageio); invalid data fails with an IOException.
package com.mojang.blaze3d.platform;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class NativeImage implements AutoCloseable {
    private BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    public static NativeImage m_85058_(InputStream in) throws IOException { // read
        byte[] bytes = in.readAllBytes();
        if (bytes.length < 8 || (bytes[0] & 0xFF) != 0x89 || bytes[1] != 'P' || bytes[2] != 'N' || bytes[3] != 'G') throw new IOException("Bad PNG Signature");
        BufferedImage img;
        try { img = ImageIO.read(new java.io.ByteArrayInputStream(bytes)); } catch (RuntimeException e) { throw new IOException("Could not load image: " + e.getMessage(), e); }
        if (img == null) throw new IOException("Could not load image: unreadable PNG");
        return new NativeImage(img);
    }
    @Override public void close() { image = null; }
}
