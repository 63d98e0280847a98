// Stand-in for the game's ButtonWidget and its builder: a label, an action run when it is pressed,
// and an optional tooltip.
package net.minecraft;

public class class_4185 extends class_339 {

    private final class_7840 builder;

    private class_4185(class_7840 builder) {
        super(builder.x, builder.y, builder.width, builder.height);
        this.builder = builder;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        System.out.printf("button %d %d %dx%d '%s'%s%n", x, y, width, height, builder.message,
                builder.tooltip == null ? "" : " tooltip '" + builder.tooltip.text() + "'");
    }

    @Override
    void press() {
        builder.onPress.onPress(this);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private class_7919 tooltip;
        private int x;
        private int y;
        private int width;
        private int height;

        private class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_7840 method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this);
        }
    }
}
