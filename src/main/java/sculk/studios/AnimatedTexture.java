/*
 * Plays a list of decoded frames with per-frame tick delays through one texture. The constructor
 * copies the first frame into a new image wrapped in a class_1043. Each tick() counts ticks, and
 * once the current frame's delay is reached it copies the next frame's pixels into that same image
 * and calls method_4524. close() releases every frame and the texture.
 */
package sculk.studios;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;

@Environment(EnvType.CLIENT)
public class AnimatedTexture {

    private final List<class_1011> frames;
    private final int[] delays;
    private int currentFrame = 0;
    private int tickCounter = 0;
    private final class_1043 texture;

    public AnimatedTexture(List<class_1011> frames, int[] delays) {
        this.frames = frames;
        this.delays = delays;

        // An empty frame list throws here; later frames are copied into the image built from this
        // one, so they must not be larger than it.
        class_1011 firstFrame = frames.get(0);
        class_1011 copy = new class_1011(firstFrame.method_4307(), firstFrame.method_4323(), true);
        for (int y = 0; y < firstFrame.method_4323(); y++) {
            for (int x = 0; x < firstFrame.method_4307(); x++) {
                int c = firstFrame.method_61940(x, y);
                // Swap red and blue channels, keep alpha.
                int fixed = ((c >> 24) & 0xFF) << 24
                        | ((c >> 16) & 0xFF)
                        | ((c >> 8) & 0xFF) << 8
                        | (c & 0xFF) << 16;
                // For example, 0xFF112233 is written as 0xFF332211.
                copy.method_4305(x, y, fixed);
            }
        }

        this.texture = new class_1043(
                () -> "backgroundengine_animated",
                copy
        );
    }

    public class_1043 getTexture() {
        return texture;
    }

    public void tick() {
        tickCounter++;

        // With delays {3, 2} and two frames, frame 1 is copied in after the third tick and frame 0
        // again two ticks later; the modulo wraps the index back to 0.
        if (tickCounter >= delays[currentFrame]) {
            tickCounter = 0;
            currentFrame = (currentFrame + 1) % frames.size();

            class_1011 frame = frames.get(currentFrame);
            class_1011 texImage = texture.method_4525();

            for (int y = 0; y < frame.method_4323(); y++) {
                for (int x = 0; x < frame.method_4307(); x++) {
                    int c = frame.method_61940(x, y);
                    // Swap red and blue channels, keep alpha.
                    int fixed = ((c >> 24) & 0xFF) << 24
                            | ((c >> 16) & 0xFF)
                            | ((c >> 8) & 0xFF) << 8
                            | (c & 0xFF) << 16;
                    texImage.method_4305(x, y, fixed);
                }
            }

            texture.method_4524();
        }
    }

    public void close() {
        for (class_1011 img : frames) img.close();
        if (texture != null) texture.close();
    }
}
