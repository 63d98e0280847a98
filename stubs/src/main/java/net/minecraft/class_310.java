// Stand-in for the game client (MinecraftClient): its game directory, task queue, textures and
// screen, and a loop that takes a player's typed commands in place of a window:
// tick N, render, click X Y [BUTTON], type TEXT, quit.
package net.minecraft;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {

    private static class_310 instance;
    public final File field_1697;
    final class_327 textRenderer = new class_327();
    final int width = 320;
    final int height = 240;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_1060 textureManager = new class_1060();
    private class_437 screen;

    public class_310(File gameDir) {
        this.field_1697 = gameDir;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    /** No world is ever open here, so null shows a new title screen. */
    public void method_1507(class_437 next) {
        screen = next == null ? new class_442() : next;
        screen.init(this, width, height);
    }

    /** Shows the title screen, then runs the commands read from in until its end or "quit". */
    public void run(BufferedReader in) throws IOException {
        method_1507(null);
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) {
            String[] words = line.trim().split(" ");
            switch (words[0]) {
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        runTasks();
                        ClientTickEvents.END_CLIENT_TICK.invoke(this);
                    }
                }
                case "render" -> {
                    runTasks();
                    screen.method_25394(new class_332(this), 0, 0, 0f);
                }
                case "click" -> screen.method_25402(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        words.length > 3 ? Integer.parseInt(words[3]) : 0);
                case "type" -> screen.type(line.trim().substring(4).trim());
                default -> System.out.println("unknown command: " + line);
            }
        }
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
