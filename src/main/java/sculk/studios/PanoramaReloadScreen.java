/*
 * Settings screen with a URL field, a splash field and four buttons, and also the loader that
 * BackgroundengineClient calls directly. A load reads bytes from a URL or the config file. It
 * decodes them as a single image, or as animation frames when the source ends in .gif, and
 * converts the pixels into class_1011 images. The resulting texture goes to applyTexture, which
 * swaps it in under PANORAMA_ID on the client's executor. Results are published through
 * BackgroundengineClient's static fields, and a successful URL load is saved through UrlConfig.
 */
package sculk.studios;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public class PanoramaReloadScreen extends class_437 {

    /**
     * Same namespace and path that BackgroundengineClient registers at start, so every load
     * replaces that one shared entry.
     */
    private static final class_2960 PANORAMA_ID =
            class_2960.method_60655("backgroundengine", "custom_background");

    private class_342 urlField;
    private class_342 splashField;

    /**
     * Both method_25426 and method_25394 centre the panel from these sizes, so the widgets and the
     * drawn box stay aligned.
     */
    private final int panelWidth = 340;
    private final int panelHeight = 180;

    public PanoramaReloadScreen() {
        super(class_2561.method_43470("Background Engine Settings"));
    }

    @Override
    protected void method_25426() {
        // For example, a width of 854 gives panelX = (854 - 340) / 2 = 257.
        int panelX = (this.field_22789 - panelWidth) / 2;
        int panelY = (this.field_22790 - panelHeight) / 2;

        urlField = new class_342(
                field_22793,
                panelX + 10,
                panelY + 40,
                320,
                20,
                class_2561.method_43470("Image URL")
        );
        urlField.method_1880(1024);
        method_25429(urlField);

        splashField = new class_342(
                field_22793,
                panelX + 10,
                panelY + 90,
                320,
                20,
                class_2561.method_43470("Splash Text")
        );
        splashField.method_1880(1024);
        method_25429(splashField);

        // The field is trimmed before loading, so whitespace-only input reaches loadFromUrl as
        // empty and is ignored.
        method_37063(
                class_4185.method_46430(class_2561.method_43470("Load from URL"),
                                button -> loadFromUrl(urlField.method_1882().trim()))
                        .method_46434(panelX + 10, panelY + 120, 150, 20)
                        .method_46436(class_7919.method_47407(class_2561.method_43470("Download an image or GIF and set it as panorama.")))
                        .method_46431()
        );

        method_37063(
                class_4185.method_46430(class_2561.method_43470("Reload from Config"),
                                button -> reloadFromConfig())
                        .method_46434(panelX + 180, panelY + 120, 150, 20)
                        .method_46436(class_7919.method_47407(class_2561.method_43470("Reload the panorama from the config file.")))
                        .method_46431()
        );

        method_37063(
                class_4185.method_46430(class_2561.method_43470("Set Splash Text"),
                                button -> {
                                    String splash = splashField.method_1882().trim();
                                    // Blank input leaves the current splash and splash.txt
                                    // untouched.
                                    if (!splash.isEmpty()) {
                                        BackgroundengineClient.CUSTOM_SPLASH = splash;
                                        UrlConfig.saveSplash(splash);
                                    }
                                })
                        .method_46434(panelX + 10, panelY + 150, 150, 20)
                        .method_46431()
        );

        method_37063(
                class_4185.method_46430(class_2561.method_43470("Close"),
                                button -> field_22787.method_1507(null))
                        .method_46434(panelX + 180, panelY + 150, 150, 20)
                        .method_46431()
        );
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // These are drawn in order, each over the last: background, a translucent black panel,
        // title, labels, the two fields, then super.
        this.method_25420(context, mouseX, mouseY, delta);

        int panelX = (this.field_22789 - panelWidth) / 2;
        int panelY = (this.field_22790 - panelHeight) / 2;

        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xAA000000);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 10, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Panorama URL:"), panelX + 10, panelY + 30, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Custom Splash Text:"), panelX + 10, panelY + 80, 0xFFFFFFFF);

        urlField.method_25394(context, mouseX, mouseY, delta);
        splashField.method_25394(context, mouseX, mouseY, delta);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void reloadFromConfig() {
        // Does nothing when the path is unset or the file is missing. The source name "config"
        // never ends in .gif, so this file is always decoded as a single image.
        if (BackgroundengineClient.PANORAMA_PATH == null ||
                !Files.exists(BackgroundengineClient.PANORAMA_PATH)) return;

        try (InputStream stream = Files.newInputStream(BackgroundengineClient.PANORAMA_PATH)) {
            setPanoramaFromStream(stream, "config");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the calling thread and blocks on the download. Empty input is ignored, and on an
     * IOException or a URL that is not http(s) the trace is printed and the current background stays.
     */
    void loadFromUrl(String urlString) {
        if (urlString.isEmpty()) return;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setRequestProperty("User-Agent", "Minecraft");
            // The download runs on the client thread, so a server that stops answering gives up
            // after 5 seconds instead of freezing the game.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();

            try (InputStream stream = conn.getInputStream()) {
                setPanoramaFromStream(stream, urlString);
            }
            // Reached only when setPanoramaFromStream threw nothing, so a failed download keeps
            // the previously saved URL and leaves the auto-reload timer running.
            UrlConfig.saveUrl(urlString);
            BackgroundengineClient.setLastLoadedUrl(urlString);

        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void setPanoramaFromStream(InputStream stream, String source) throws IOException {
        if (source.toLowerCase().endsWith(".gif")) {
            loadAnimatedGif(stream);
            return;
        }

        BufferedImage buffered = ImageIO.read(stream);
        // ImageIO.read returns null when no installed reader recognises the data, and the current
        // background is then left as it is.
        if (buffered == null) return;

        // Still images are padded to power-of-two sizes; GIF frames are not.
        class_1011 img = resizeToPowerOfTwo(convertBufferedImageToNativeImage(buffered));
        class_1043 tex = new class_1043(() -> "backgroundengine_static", img);

        // Clearing the animation stops the end-of-tick handler from advancing it and resets its
        // auto-reload timer.
        if (BackgroundengineClient.ANIMATED_BACKGROUND != null)
            BackgroundengineClient.ANIMATED_BACKGROUND.close();
        BackgroundengineClient.ANIMATED_BACKGROUND = null;

        applyTexture(tex);
    }

    private void applyTexture(class_1043 texture) {
        class_310 client = class_310.method_1551();
        // The swap is queued on the client executor. The statics are updated only inside that
        // task, after method_4615 (called only when a background was set before) and method_4616
        // with the new texture.
        client.execute(() -> {

            if (BackgroundengineClient.CUSTOM_BACKGROUND != null) {
                client.method_1531().method_4615(PANORAMA_ID);
            }

            client.method_1531().method_4616(PANORAMA_ID, texture);
            BackgroundengineClient.CURRENT_TEXTURE = texture;
            BackgroundengineClient.CUSTOM_BACKGROUND = PANORAMA_ID;
        });
    }

    private void loadAnimatedGif(InputStream stream) throws IOException {
        ImageInputStream iis = ImageIO.createImageInputStream(stream);
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if (!readers.hasNext()) return;

        ImageReader reader = readers.next();
        reader.setInput(iis, false);

        // Passing true makes the reader scan the whole stream to count the frames.
        int count = reader.getNumImages(true);
        List<class_1011> frames = new ArrayList<>();
        int[] delays = new int[count];

        // Frames are drawn over each other so partial GIF frames accumulate.
        BufferedImage master = null;

        // Each frame is drawn at (0, 0) over the canvas and a copy of the whole canvas is stored,
        // so every stored frame has the first frame's size.
        for (int i = 0; i < count; i++) {
            BufferedImage frame = reader.read(i);
            if (master == null) master = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);

            master.getGraphics().drawImage(frame, 0, 0, null);
            frames.add(convertBufferedImageToNativeImage(master));
            // A delay of 1 makes AnimatedTexture advance a frame on every tick.
            delays[i] = 1;
        }
        reader.dispose();
        iis.close();

        if (BackgroundengineClient.ANIMATED_BACKGROUND != null)
            BackgroundengineClient.ANIMATED_BACKGROUND.close();

        // AnimatedTexture swaps red and blue again while copying, so the texture gets these pixels
        // in the channel order that getRGB returned.
        BackgroundengineClient.ANIMATED_BACKGROUND = new AnimatedTexture(frames, delays);
        applyTexture(BackgroundengineClient.ANIMATED_BACKGROUND.getTexture());
    }

    private class_1011 convertBufferedImageToNativeImage(BufferedImage buffered) {
        class_1011 img = new class_1011(buffered.getWidth(), buffered.getHeight(), true);
        for (int y = 0; y < buffered.getHeight(); y++) {
            for (int x = 0; x < buffered.getWidth(); x++) {
                // getRGB gives ARGB in the default color space; for example, 0xFF112233 is stored
                // as 0xFF332211.
                int rgb = buffered.getRGB(x, y);
                // Swap red and blue channels, keep alpha.
                int argb = ((rgb >> 24) & 0xFF) << 24 | (rgb & 0xFF) << 16 | ((rgb >> 8) & 0xFF) << 8 | ((rgb >> 16) & 0xFF);
                img.method_4305(x, y, argb);
            }
        }
        return img;
    }

    /**
     * Rounds each side up to the next power of two by taking the bit length of size - 1. A width
     * of 300 gives 299, which has 23 leading zeros, so 1 << 9 = 512. A width of 256 gives 255, so
     * 1 << 8 = 256. A width of 1 gives 0, so 1 << 0 = 1.
     */
    private class_1011 resizeToPowerOfTwo(class_1011 img) {
        int w = 1 << (32 - Integer.numberOfLeadingZeros(img.method_4307() - 1));
        int h = 1 << (32 - Integer.numberOfLeadingZeros(img.method_4323() - 1));
        // Images whose sides are already powers of two are returned as they are, without a copy.
        if (img.method_4307() == w && img.method_4323() == h) return img;

        class_1011 resized = new class_1011(w, h, true);
        img.method_4300(0, 0, img.method_4307(), img.method_4323(), resized);
        // When a new image is returned the input is closed, so callers must use only the returned
        // image.
        img.close();
        return resized;
    }
}
