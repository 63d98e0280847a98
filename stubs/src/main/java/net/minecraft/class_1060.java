// Stand-in for the game's TextureManager: textures by id. One never registered is loaded from
// assets/NAMESPACE/PATH on the class path when first asked for.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class class_1060 {

    private final Map<class_2960, class_1043> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1043 texture) {
        textures.put(id, texture);
    }

    public void method_4615(class_2960 id) {
        class_1043 texture = textures.remove(id);
        if (texture != null) texture.close();
    }

    /** The texture under id, or null where there is none. */
    class_1043 get(class_2960 id) {
        if (!textures.containsKey(id)) {
            try (InputStream stream = class_1060.class.getResourceAsStream("/assets/" + id.namespace() + "/" + id.path())) {
                textures.put(id, stream == null ? null : new class_1043(id::toString, class_1011.method_4309(stream)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return textures.get(id);
    }
}
