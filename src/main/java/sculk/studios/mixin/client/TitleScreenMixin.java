/*
 * Replaces the title screen's background with a panorama image loaded from the configured path,
 * and adds a reload control in the top-right corner. Each background render first calls
 * ensureCustomPanoramaLoaded, which fills the shared BackgroundengineClient.CUSTOM_BACKGROUND
 * once. While that field is set, the image is drawn stretched over the screen and the normal
 * background is skipped. After each frame drawReloadIcon draws the icon and keeps a button
 * registered, and handleReloadClick opens PanoramaReloadScreen on a left click within the icon's
 * area.
 */
package sculk.studios.mixin.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sculk.studios.BackgroundengineClient;
import sculk.studios.PanoramaReloadScreen;

@Environment(EnvType.CLIENT)
@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {

    /**
     * Icon texture that drawReloadIcon draws as a whole 16x16 texture over the reload button.
     */
    private static final class_2960 RELOAD_ICON =
            class_2960.method_60655("backgroundengine", "gui/icons.png");

    // The reload button, added once for each time the screen is built.
    private class_4185 reloadButton;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    // Load the custom panorama once and keep it ready to draw
    private void ensureCustomPanoramaLoaded() {
        // The shared static field doubles as the loaded flag, so the file is read at most once
        // until something sets it back to null.
        if (BackgroundengineClient.CUSTOM_BACKGROUND != null) return; // already loaded

        if (BackgroundengineClient.PANORAMA_PATH == null) return; // no panorama configured

        try {
            // A missing file is not an error: nothing is set, so the check repeats on the next
            // background render and the normal background keeps drawing.
            if (Files.exists(BackgroundengineClient.PANORAMA_PATH)) {
                class_1011 original;
                try (InputStream in = Files.newInputStream(BackgroundengineClient.PANORAMA_PATH)) {
                    original = class_1011.method_4309(in);
                }
                class_1011 img = new class_1011(original.method_4307(), original.method_4323(), true);

                // Copy the pixels into a new image
                for (int y = 0; y < original.method_4323(); y++) {
                    for (int x = 0; x < original.method_4307(); x++) {
                        int rgb = original.method_61940(x, y);
                        // Swap red and blue channels, keep alpha.
                        int argb = ((rgb >> 24) & 0xFF) << 24
                                | ((rgb >> 16) & 0xFF)
                                | ((rgb >> 8) & 0xFF) << 8
                                | (rgb & 0xFF) << 16;
                        // Example: a pixel read as 0xFF112233 is written as 0xFF332211.
                        img.method_4305(x, y, argb);
                    }
                }
                // Releases the decoded source image now that every pixel has been copied.
                original.close();

                // Resize if not power-of-two
                int targetW = 1 << (32 - Integer.numberOfLeadingZeros(img.method_4307() - 1));
                int targetH = 1 << (32 - Integer.numberOfLeadingZeros(img.method_4323() - 1));
                // Each target rounds up to the next power of two: a width of 1000 gives 999, which
                // has 22 leading zeros, so 1 << 10 = 1024. A width that is already 1024 stays
                // 1024, and no copy is made.
                if (img.method_4307() != targetW || img.method_4323() != targetH) {
                    class_1011 resized = new class_1011(targetW, targetH, true);
                    // method_4300 copies the whole source into the larger image, after which the
                    // smaller image is closed and replaced.
                    img.method_4300(0, 0, img.method_4307(), img.method_4323(), resized);
                    img.close();
                    img = resized;
                }

                class_1043 tex = new class_1043(() -> "backgroundengine_custom", img);
                class_2960 id = class_2960.method_60655("backgroundengine", "custom_background");
                // The texture is registered under the id before the id is stored in
                // CUSTOM_BACKGROUND, so the render path only sees an id that has a texture behind
                // it.
                class_310.method_1551().method_1531().method_4616(id, tex);
                BackgroundengineClient.CUSTOM_BACKGROUND = id;

                System.out.println("[BackgroundEngine] Loaded config panorama on startup!");
            }
        } catch (IOException e) {
            // On a read error the stack trace is printed and CUSTOM_BACKGROUND stays null, so the
            // normal background is used.
            e.printStackTrace();
        }
    }

    // Render the custom panorama as the background
    @Inject(method = "renderBackground", at = @At("HEAD"), cancellable = true)
    private void renderCustomPanorama(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        ensureCustomPanoramaLoaded(); // load first if needed
        // Once the custom panorama is drawn the screen's own renderBackground is cancelled, so it
        // cannot draw over it.
        if (BackgroundengineClient.CUSTOM_BACKGROUND != null) {
            int width = context.method_51421();
            int height = context.method_51443();
            // Equal region and texture sizes stretch the whole texture from UV 0,0 across the full
            // screen, whatever the image's own size.
            context.method_25290(
                    class_10799.field_56883,
                    BackgroundengineClient.CUSTOM_BACKGROUND,
                    0, 0,
                    0f, 0f,
                    width, height,
                    width, height
            );
            ci.cancel();
        }
    }

    // Draw the reload button icon
    @Inject(method = "render", at = @At("RETURN"))
    private void drawReloadIcon(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int buttonX = this.field_22789 - 20;
        int buttonY = 4;

        // The button is created only when it is null or no longer in the collection method_25396
        // returns, so rendering every frame does not stack duplicates. Its empty label leaves room
        // for the icon drawn below.
        if (reloadButton == null || !this.method_25396().contains(reloadButton)) reloadButton = this.method_37063(
                class_4185.method_46430(class_2561.method_43470(""), button -> {
                            class_310.method_1551().method_1507(new PanoramaReloadScreen());
                        })
                        .method_46434(this.field_22789 - 24, buttonY, 19, 19)
                        .method_46431()
        );

        float scale = 1.6f;
        context.method_51448().pushMatrix();
        context.method_51448().scale(scale, scale);

        // Positions are divided by the scale so they land on the intended screen points after the
        // 1.6x transform. With a width of 320, buttonX 300 gives iconX (294 / 1.6) = 183, which is
        // drawn at about 292.8, and the 16-pixel icon covers about 25.6 pixels.
        int iconX = (int) ((buttonX - 6) / scale);
        int iconY = (int) ((buttonY - 2) / scale);

        context.method_25290(
                class_10799.field_56883,
                RELOAD_ICON,
                iconX, iconY,
                0f, 0f,
                16, 16, 16, 16
        );

        // Popping restores the matrix so later drawing is not scaled.
        context.method_51448().popMatrix();
    }

    // Handle clicks for the icon button
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void handleReloadClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Only button 0 is handled here; other buttons go straight to the screen's own click
        // handling.
        if (button != 0) return;

        int iconSize = 16;
        int x = this.field_22789 - iconSize - 4;
        int y = 4;

        // The hit area runs from width-20 to width-4 and from y 4 to 20, with both edges included;
        // at width 320 that is x 300 to 316. A hit opens the reload screen and cancels the
        // original handler.
        if (mouseX >= x && mouseX <= x + iconSize && mouseY >= y && mouseY <= y + iconSize) {
            class_310.method_1551().method_1507(new PanoramaReloadScreen());
            cir.cancel();
        }
    }
}
