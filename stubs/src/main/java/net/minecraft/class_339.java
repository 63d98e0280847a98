// Stand-in for the game's ClickableWidget: a rectangle on a screen that can be clicked and typed into.
package net.minecraft;

public abstract class class_339 {

    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;

    protected class_339(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);

    /** A left click on it. */
    void press() {
    }

    void type(String text) {
    }
}
