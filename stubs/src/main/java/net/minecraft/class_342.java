// Stand-in for the game's TextFieldWidget: one line of typed text, up to its max length.
package net.minecraft;

public class class_342 extends class_339 {

    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public String method_1882() {
        return text;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        System.out.printf("field %d %d %dx%d '%s'%n", x, y, width, height, text);
    }

    @Override
    void type(String typed) {
        text = (text + typed).substring(0, Math.min(maxLength, text.length() + typed.length()));
    }
}
