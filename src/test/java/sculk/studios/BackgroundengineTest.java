package sculk.studios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test runs the mod as a player does: the stand-in game started with a fresh game directory and
 * typed commands, on images served from 127.0.0.1.
 */
class BackgroundengineTest {

    // Where the title screen's icon and the settings screen's fields and buttons are, at 320 x 240.
    static final String SETTINGS = "click 310 10";
    static final String URL_FIELD = "click 10 75";
    static final String LOAD = "click 10 155";
    static final String RELOAD = "click 200 155";
    static final String SPLASH_FIELD = "click 10 125";
    static final String SET_SPLASH = "click 10 185";
    static final String CLOSE = "click 200 185";
    static final String BACKGROUND = "texture backgroundengine:custom_background 0 0 320 240 ";

    static HttpServer server;
    static String base;
    static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @TempDir
    Path dir;

    @BeforeAll
    static void serve() throws IOException {
        Map<String, byte[]> files = Map.of(
                "/red.png", png(300, 200, 0xFFFF0000),
                "/blue.png", png(256, 256, 0xFF0000FF),
                "/anim.gif", gif(0xFFFF0000, 0xFF0000FF, 0xFF00FF00));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void modLoads() throws Exception {
        String out = play("render");
        assertTrue(out.contains("Hello Fabric world!"), out);
        assertTrue(out.contains("[BackgroundEngine] Client initialized. Config path: "
                + dir.resolve("config/backgroundengine/panorama.png")), out);
    }

    @Test
    void configPanoramaIsSizedUpToPowersOfTwoAndKeepsItsColours() throws Exception {
        writePanorama();
        String out = play("render");
        assertTrue(out.contains(BACKGROUND + "512x256 ffff0000"), out);
        assertFalse(out.contains("fill 0 0 320 240"), out);
    }

    @Test
    void leftClickOnTheIconsEdgeOpensSettingsRightClickDoesNot() throws Exception {
        String out = play("render", "click 316 20 1", "render", "click 316 20", "render");
        assertTrue(out.contains("texture backgroundengine:gui/icons.png 293 2 318 27 16x16"), out);
        assertTrue(out.contains("Background Engine Settings"), out);
        assertEquals(3, out.split("icons.png", -1).length, out);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void loadFromUrlReplacesTheBackgroundButNotOnEmptyBadOrSilentUrl() throws Exception {
        writePanorama();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String out = play(SETTINGS, LOAD, URL_FIELD, "type http://127.0.0.1:1/none.png", LOAD, CLOSE, "render",
                    SETTINGS, URL_FIELD, "type file:///none.png", LOAD, CLOSE,
                    SETTINGS, URL_FIELD, "type http://127.0.0.1:" + silent.getLocalPort() + "/none.png", LOAD, CLOSE,
                    SETTINGS, URL_FIELD, "type " + base + "/blue.png", LOAD, CLOSE, "render");
            assertEquals(List.of("512x256 ffff0000", "256x256 ff0000ff"), backgrounds(out), out);
        }
    }

    @Test
    void gifPlaysAFrameATickWrapsAndIsReloadedAfterTheInterval() throws Exception {
        int requestsBefore = Collections.frequency(requests, "/anim.gif");
        String out = play(SETTINGS, URL_FIELD, "type " + base + "/anim.gif", LOAD, CLOSE, "render",
                "tick 1", "render", "tick 1", "render", "tick 1", "render", "tick 1196", "render", "tick 1", "render");
        assertEquals(List.of("8x8 ffff0000", "8x8 ff0000ff", "8x8 ff00ff00", "8x8 ffff0000", "8x8 ff00ff00", "8x8 ffff0000"),
                backgrounds(out), out);
        assertTrue(out.indexOf("Auto-reloading") > out.lastIndexOf("ff00ff00"), out);
        assertEquals(2, Collections.frequency(requests, "/anim.gif") - requestsBefore, out);
    }

    @Test
    void reloadFromConfigReadsTheFileAgainAndStopsAPlayingGif() throws Exception {
        assertEquals(List.of(), backgrounds(play(SETTINGS, RELOAD, CLOSE, "render")));
        writePanorama();
        String out = play(SETTINGS, URL_FIELD, "type " + base + "/anim.gif", LOAD, "tick 5", RELOAD, "tick 1300",
                CLOSE, "render");
        assertEquals(List.of("512x256 ffff0000"), backgrounds(out), out);
        assertFalse(out.contains("Auto-reloading"), out);
    }

    @Test
    void splashIsSetAndABlankOneChangesNothing() throws Exception {
        String out = play(SETTINGS, SPLASH_FIELD, "type Hello there", SET_SPLASH, CLOSE, SETTINGS, SET_SPLASH, CLOSE,
                "render");
        assertTrue(out.contains("text 'Hello there' centred"), out);
    }

    @Test
    void settingsScreenShowsItsPanelAndClosesToTheTitleScreen() throws Exception {
        String out = play(SETTINGS, "render", CLOSE, "render", "render", "render");
        String settings = out.substring(out.indexOf("fill -10 30 330 210 aa000000"), out.indexOf("fill 0 0 320 240"));
        for (String line : List.of("text 'Background Engine Settings' centred at 160 40", "text 'Panorama URL:'",
                "text 'Custom Splash Text:'", "field 0 70 320x20", "field 0 120 320x20", "'Load from URL' tooltip",
                "'Reload from Config' tooltip", "'Set Splash Text'\n", "'Close'\n")) {
            assertTrue(settings.contains(line), line + " in " + out);
        }
        assertTrue(out.substring(out.indexOf("fill 0 0 320 240")).contains("icons.png"), out);
        assertEquals(3, out.split("button 296 4 19x19 ''", -1).length, out);
    }

    @Test
    void lastUrlAndSplashComeBackAtTheNextStart() throws Exception {
        play(SETTINGS, URL_FIELD, "type " + base + "/blue.png", LOAD, SPLASH_FIELD, "type Again", SET_SPLASH);
        String out = play("render");
        assertEquals(List.of("256x256 ff0000ff"), backgrounds(out), out);
        assertTrue(out.contains("text 'Again' centred"), out);
    }

    void writePanorama() throws IOException {
        Files.createDirectories(dir.resolve("config/backgroundengine"));
        Files.write(dir.resolve("config/backgroundengine/panorama.png"), png(300, 200, 0xFFFF0000));
    }

    static List<String> backgrounds(String out) {
        return Pattern.compile(BACKGROUND + "(\\S+ \\S+)").matcher(out).results().map(m -> m.group(1)).toList();
    }

    static BufferedImage image(int width, int height, int argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, argb);
        }
        return image;
    }

    static byte[] png(int width, int height, int argb) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image(width, height, argb), "png", bytes);
        return bytes.toByteArray();
    }

    static byte[] gif(int... frames) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int argb : frames) writer.writeToSequence(new IIOImage(image(8, 8, argb), null, null), null);
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    String play(String... commands) throws Exception {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Launcher", "--gameDir", dir.toString())
                .redirectErrorStream(true).start();
        try (OutputStream in = game.getOutputStream()) {
            in.write((String.join("\n", commands) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.waitFor(), out);
        return out;
    }
}
