// Stand-in for Fabric API's Event: an ordered list of listeners called through one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

/**
 * Listeners are kept in registration order. The invoker is rebuilt from the current listeners by
 * the event's factory each time one is registered; the host fires the event through
 * {@link #invoker()}.
 */
public class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> invokerFactory;
    private T[] listeners;
    private volatile T invoker;

    @SuppressWarnings("unchecked")
    protected Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.type = Objects.requireNonNull(type, "type");
        this.invokerFactory = Objects.requireNonNull(invokerFactory, "invokerFactory");
        this.listeners = (T[]) Array.newInstance(type, 0);
        this.invoker = invokerFactory.apply(this.listeners);
    }

    /** The callback that calls every registered listener in order. */
    public final T invoker() {
        return invoker;
    }

    /** Adds a listener after the ones already registered. */
    public void register(T listener) {
        Objects.requireNonNull(listener, "Tried to register a null listener");
        synchronized (this) {
            T[] next = Arrays.copyOf(listeners, listeners.length + 1);
            next[listeners.length] = listener;
            listeners = next;
            invoker = invokerFactory.apply(Arrays.copyOf(next, next.length));
        }
    }

    /** Number of registered listeners. */
    public synchronized int listenerCount() {
        return listeners.length;
    }

    Class<? super T> type() {
        return type;
    }
}
