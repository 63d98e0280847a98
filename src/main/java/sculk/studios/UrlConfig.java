/*
 * Persists the last URL and the splash text as plain text files in config/backgroundengine under
 * class_310.method_1551().field_1697, the same base BackgroundengineClient uses for panorama.png.
 * Saves create the directory and overwrite the file, printing the trace on failure. Loads return
 * an empty string when the file is missing or unreadable, which callers treat as nothing saved.
 */
package sculk.studios;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class UrlConfig {

    /**
     * Resolved when the class first loads, so class_310.method_1551() must already return a value
     * by then.
     */
    private static final Path CONFIG_PATH = class_310.method_1551().field_1697
            .toPath()
            .resolve("config")
            .resolve("backgroundengine");

    private static final Path URL_FILE = CONFIG_PATH.resolve("last_url.txt");

    private static final Path SPLASH_PATH = CONFIG_PATH.resolve("splash.txt");

    public static void saveSplash(String splash) {
        try {
            Files.createDirectories(SPLASH_PATH.getParent());
            Files.writeString(SPLASH_PATH, splash);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String loadSplash() {
        if (!Files.exists(SPLASH_PATH)) return "";
        try {
            return Files.readString(SPLASH_PATH);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveUrl(String url) {
        try {
            Files.createDirectories(CONFIG_PATH);
            Files.writeString(URL_FILE, url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String loadUrl() {
        try {
            if (!Files.exists(URL_FILE)) return "";
            // Only the URL is trimmed on load; the splash is returned exactly as stored.
            return Files.readString(URL_FILE).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
