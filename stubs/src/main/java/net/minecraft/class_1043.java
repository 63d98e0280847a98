// Stand-in for the game's NativeImageBackedTexture: an image and the pixels last uploaded from it,
// which is what a draw shows.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 implements AutoCloseable {

    private final class_1011 image;
    int[] uploaded;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
        method_4524();
    }

    public class_1011 method_4525() {
        return image;
    }

    public void method_4524() {
        uploaded = image.pixels().clone();
    }

    @Override
    public void close() {
        image.close();
    }
}
