// Stand-in for the game's TitleScreen: the vanilla panorama (drawn as a plain fill), the splash and
// the screen's widgets.
package net.minecraft;

public class class_442 extends class_437 {

    private class_8519 splash;

    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        splash = new class_4008().method_18174();
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF6B8CC4);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, class_2561.method_43470(splash.text()), field_22789 / 2 + 90, 70, 0xFFFFFF00);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }
}
