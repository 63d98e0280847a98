/*
 * Overrides the splash text produced by the targeted class's get method with the configured
 * CUSTOM_SPLASH string.
 */
package sculk.studios.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4008;
import net.minecraft.class_8519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sculk.studios.BackgroundengineClient;

@Environment(EnvType.CLIENT)
@Mixin(class_4008.class)
public class splash {

    @Inject(method = "get", at = @At("RETURN"), cancellable = true)
    private void replaceSplashText(CallbackInfoReturnable<class_8519> cir) {
        // Replace the splash with the configured custom text
        if (BackgroundengineClient.CUSTOM_SPLASH != null && !BackgroundengineClient.CUSTOM_SPLASH.isEmpty()) {
            // The injection runs at RETURN, so the normal selection still happens first and its
            // result is then discarded in favour of the custom text.
            cir.setReturnValue(new class_8519(BackgroundengineClient.CUSTOM_SPLASH));
        }
        // else: do nothing, the vanilla splash is kept
    }
}
