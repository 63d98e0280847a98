// Stand-in for the game's SplashTextRenderer: the splash the title screen draws.
package net.minecraft;

public record class_8519(String text) {
}
