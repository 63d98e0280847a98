// Stand-in for Fabric API's ClientTickEvents: listeners the game client calls at the end of every tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

public final class ClientTickEvents {

    public static final Event END_CLIENT_TICK = new Event();

    public interface EndTick {
        void onEndTick(class_310 client);
    }

    public static final class Event {
        private final List<EndTick> listeners = new ArrayList<>();

        public void register(EndTick listener) {
            listeners.add(listener);
        }

        /** Called by the client at the end of each tick. */
        public void invoke(class_310 client) {
            for (EndTick listener : listeners) listener.onEndTick(client);
        }
    }
}
