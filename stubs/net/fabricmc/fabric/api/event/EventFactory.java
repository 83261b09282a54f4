// Stand-in for Fabric API's EventFactory: creates array-backed events.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {}

    /**
     * Creates an event whose invoker is built by {@code invokerFactory} from the array of
     * listeners registered so far (in registration order).
     */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new Event<>(type, invokerFactory);
    }
}
