// Stand-in for the game's NativeImage: pixels kept in memory, each stored as given to method_4305,
// with red in the low byte and blue in bits 16-23. A closed image refuses any further use.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {

    private final int width;
    private final int height;
    private int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads a PNG. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage buffered = ImageIO.read(stream);
        if (buffered == null) throw new IOException("Bad PNG file");
        class_1011 img = new class_1011(buffered.getWidth(), buffered.getHeight(), false);
        for (int y = 0; y < img.height; y++) {
            for (int x = 0; x < img.width; x++) img.method_4305(x, y, swapRedBlue(buffered.getRGB(x, y)));
        }
        return img;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    /** The pixel as ARGB. */
    public int method_61940(int x, int y) {
        return swapRedBlue(pixels()[y * width + x]);
    }

    /** Sets a pixel given with red in the low byte and blue in bits 16-23. */
    public void method_4305(int x, int y, int abgr) {
        pixels()[y * width + x] = abgr;
    }

    /** Scales the rectangle x, y, w, h of this image to fill target, nearest pixel first. */
    public void method_4300(int x, int y, int w, int h, class_1011 target) {
        for (int ty = 0; ty < target.height; ty++) {
            for (int tx = 0; tx < target.width; tx++) {
                target.method_4305(tx, ty, pixels()[(y + ty * h / target.height) * width + x + tx * w / target.width]);
            }
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    static int swapRedBlue(int c) {
        return c & 0xFF00FF00 | (c >> 16) & 0xFF | (c & 0xFF) << 16;
    }
}
