// Stand-in for Fabric API's ClientPlayConnectionEvents: the client's play connection ending.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.impl.networking.PlayConnection;
import net.minecraft.client.Minecraft;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    /** Fired when the client leaves the server, while the connection is still known. */
    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class,
            listeners -> (handler, client) -> {
                for (Disconnect l : listeners) {
                    l.onPlayDisconnect(handler, client);
                }
            });

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(PlayConnection handler, Minecraft client);
    }
}
