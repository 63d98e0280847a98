// Stand-in for the game's mod loader: reads the mod's fabric.mod.json from the class path, applies its
// Mixin configs with sponge-mixin, creates the game client, calls the mod's entrypoints, then hands
// standard input to the client. Usage: standin.Launcher [--gameDir DIR]
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {

    public static void main(String[] args) throws Throwable {
        File gameDir = new File(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run");
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        ClassLoader loader = Service.GAME_LOADER;
        try {
            Class<?> clientClass = loader.loadClass("net.minecraft.class_310");
            Object client = clientClass.getConstructor(File.class).newInstance(gameDir);
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (String[] kind : new String[][] {{"main", "onInitialize"}, {"client", "onInitializeClient"}}) {
                for (JsonElement entrypoint : entrypoints.getAsJsonArray(kind[0])) {
                    Class<?> type = loader.loadClass(entrypoint.getAsString());
                    type.getMethod(kind[1]).invoke(type.getConstructor().newInstance());
                }
            }
            clientClass.getMethod("run", BufferedReader.class)
                    .invoke(client, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
