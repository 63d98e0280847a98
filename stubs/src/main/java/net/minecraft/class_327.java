// Stand-in for the game's TextRenderer: the mod only passes it along, so it holds nothing.
package net.minecraft;

public class class_327 {
}
