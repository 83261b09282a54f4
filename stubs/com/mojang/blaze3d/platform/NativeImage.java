// Stand-in for Blaze3D's NativeImage: a plain in-memory pixel array (ARGB ints), read from PNG via ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {

    /** Pixel layouts; only RGBA (four 8-bit channels) is used. */
    public enum Format {
        RGBA
    }

    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    /** A blank (all zero, fully transparent) image. {@code useCalloc} has no effect here. */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG (or any ImageIO-readable image) from the stream. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) {
            throw new IOException("Could not decode image");
        }
        NativeImage out = new NativeImage(Format.RGBA, img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                out.pixels[y * out.width + x] = img.getRGB(x, y);
            }
        }
        return out;
    }

    public Format format() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pixel at (x, y) as ARGB. */
    public int getPixel(int x, int y) {
        checkOpen();
        checkBounds(x, y);
        return pixels[y * width + x];
    }

    /** Sets the pixel at (x, y) to the given ARGB value. */
    public void setPixel(int x, int y, int argb) {
        checkOpen();
        checkBounds(x, y);
        pixels[y * width + x] = argb;
    }

    private void checkBounds(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside image " + width + "x" + height);
        }
    }

    private void checkOpen() {
        if (pixels == null) {
            throw new IllegalStateException("Image is closed");
        }
    }

    public boolean isClosed() {
        return pixels == null;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
