// Stand-in for the game's RenderPipelines: only the GUI textured pipeline, named.
package net.minecraft;

public class class_10799 {
    public static final String field_56883 = "gui_textured";
}
