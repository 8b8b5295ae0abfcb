/*
 * Keyed handlers sit in a map of arrays and catch-all handlers in one array, each kept in
 * registration order; subscribing the same handler twice makes it run twice per fire.
 */
package app.event;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Tells handlers of changes by key: handlers subscribed to that key, then handlers of every key.
 */
public class EventBus {
    private final ObjectMap<String, Array<EventHandler>> handlers = new ObjectMap<>();
    private final Array<EventHandler> allHandlers = new Array<>();

    public void subscribe(String key, EventHandler handler) {
        Array<EventHandler> list = handlers.get(key);
        if (list == null) handlers.put(key, list = new Array<>());
        list.add(handler);
    }

    public void addListener(EventHandler handler) {
        allHandlers.add(handler);
    }

    public void fire(String key, Object oldValue, Object newValue) {
        // A null key reaches only the catch-all handlers.
        Array<EventHandler> list = key == null ? null : handlers.get(key);
        if (list != null) {
            // Loops over a copy, so a handler that subscribes during the call first runs on the
            // next fire.
            for (EventHandler h : list.toArray(EventHandler.class)) h.handle(this, key, oldValue, newValue);
        }
        // Copied for the same reason, so addListener inside a handler is safe for this pass.
        for (EventHandler h : allHandlers.toArray(EventHandler.class)) h.handle(this, key, oldValue, newValue);
    }

    public interface EventHandler {
        void handle(EventBus bus, String key, Object oldValue, Object newValue);
    }
}
