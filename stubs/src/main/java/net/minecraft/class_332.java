// Stand-in for the game's DrawContext: with no renderer here, each draw prints one line on standard
// output, in scaled screen pixels after the matrix stack's transform.
package net.minecraft;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {

    private final class_310 client;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    class_332(class_310 client) {
        this.client = client;
    }

    public int method_51421() {
        return client.width;
    }

    public int method_51443() {
        return client.height;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        System.out.printf("fill %s %08x%n", rectangle(x1, y1, x2, y2), color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        System.out.printf("text '%s' centred at %d %d%n", text, centerX, y);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        System.out.printf("text '%s' at %d %d%n", text, x, y);
    }

    public void method_25290(String pipeline, class_2960 id, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        class_1043 texture = client.method_1531().get(id);
        System.out.printf("texture %s %s %s%n", id, rectangle(x, y, x + width, y + height), texture == null ? "missing"
                : String.format("%dx%d %08x", texture.method_4525().method_4307(), texture.method_4525().method_4323(),
                class_1011.swapRedBlue(texture.uploaded[0])));
    }

    private String rectangle(int x1, int y1, int x2, int y2) {
        Vector2f from = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f to = matrices.transformPosition(x2, y2, new Vector2f());
        return Math.round(from.x) + " " + Math.round(from.y) + " " + Math.round(to.x) + " " + Math.round(to.y);
    }
}
