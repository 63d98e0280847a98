// Stand-in for the game's SplashTextResourceSupplier: picks the title screen's splash.
package net.minecraft;

import java.util.Random;

public class class_4008 {

    private static final String[] SPLASHES = {"Made of blocks!", "Twenty ticks a second!", "Now in text!"};
    private final Random random = new Random();

    public class_8519 method_18174() {
        return new class_8519(SPLASHES[random.nextInt(SPLASHES.length)]);
    }
}
