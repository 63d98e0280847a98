/*
 * Client entry point whose public statics hold the background state shared with
 * PanoramaReloadScreen. At start it restores the saved splash, schedules a reload of the last URL
 * and records the panorama file path. It also registers an end-of-tick handler that advances any
 * animated background and periodically reloads it from the last URL.
 */
package sculk.studios;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class BackgroundengineClient implements ClientModInitializer {

    public static class_2960 CUSTOM_BACKGROUND = null;
    public static long CUSTOM_BACKGROUND_LAST_MODIFIED = 0;
    public static Path PANORAMA_PATH = null;
    public static class_1043 CURRENT_TEXTURE;
    public static AnimatedTexture ANIMATED_BACKGROUND;
    public static String CUSTOM_SPLASH = null;

    private static int autoReloadTimer = 0;
    /**
     * Counted in end-of-tick calls made while an animation exists; the timer is reset whenever no
     * animation exists or setLastLoadedUrl is called.
     */
    private static final int AUTO_RELOAD_INTERVAL = 1200;
    private static String lastLoadedUrl = null;

    @Override
    public void onInitializeClient() {

        String lastUrl = UrlConfig.loadUrl();
        String lastSplash = UrlConfig.loadSplash();
        // An empty splash means none was saved, so CUSTOM_SPLASH stays null.
        if (!lastSplash.isEmpty()) CUSTOM_SPLASH = lastSplash;

        if (!lastUrl.isEmpty()) {
            lastLoadedUrl = lastUrl;
            class_310 client = class_310.method_1551();
            client.execute(() -> {
                new PanoramaReloadScreen().loadFromUrl(lastUrl);
            });
        }

        PANORAMA_PATH = class_310.method_1551().field_1697.toPath()
                .resolve("config/backgroundengine/panorama.png");

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (ANIMATED_BACKGROUND != null) {
                ANIMATED_BACKGROUND.tick();

                autoReloadTimer++;
                // A reload replaces ANIMATED_BACKGROUND with a freshly decoded copy, and a
                // successful load calls setLastLoadedUrl, which zeroes the timer again.
                if (autoReloadTimer >= AUTO_RELOAD_INTERVAL && lastLoadedUrl != null) {
                    autoReloadTimer = 0;
                    System.out.println("[BackgroundEngine] Auto-reloading animated background to prevent desync...");
                    client.execute(() -> {
                        new PanoramaReloadScreen().loadFromUrl(lastLoadedUrl);
                    });
                }
            } else {
                autoReloadTimer = 0;
            }
        });

        // This acts only if an animation exists by this point; it then registers that animation's
        // texture under the same id that PanoramaReloadScreen uses.
        if (ANIMATED_BACKGROUND != null) {
            ANIMATED_BACKGROUND.tick();
            CURRENT_TEXTURE = ANIMATED_BACKGROUND.getTexture();
            class_2960 id = class_2960.method_60655("backgroundengine", "custom_background");
            class_310.method_1551().method_1531().method_4616(id, CURRENT_TEXTURE);
            CUSTOM_BACKGROUND = id;
        }

        System.out.println("[BackgroundEngine] Client initialized. Config path: " + PANORAMA_PATH);
    }

    public static void setLastLoadedUrl(String url) {
        lastLoadedUrl = url;
        autoReloadTimer = 0;
    }
}
