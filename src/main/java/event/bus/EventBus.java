/*
 * Keeps a concurrent queue of listeners for each event name and calls them in subscription order
 * when that name is fired. subscribeOnce wraps a listener in a one-shot wrapper that removes
 * itself from the queue before delivering. unsubscribe removes the first queued entry that is
 * either the listener itself or a one-shot wrapper around it. The map and the queues are
 * concurrent collections, so threads can subscribe, fire and remove at the same time. fire walks
 * the queue with a weakly consistent iterator, so a listener added or removed during a fire may or
 * may not be called.
 */
package event.bus;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBus
{
    public static interface Listener
    {
        public void call(Object... args);
    }

    // Wraps a listener so that it unsubscribes itself before its first delivery
    private class OnceListener implements Listener
    {
        public final String eventName;
        public final Listener listener;
        private final AtomicBoolean called = new AtomicBoolean(false);

        public OnceListener(String eventName, Listener listener)
        {
            this.eventName = eventName;
            this.listener = listener;
        }

        @Override
        public void call(Object... args)
        {
            // The atomic flag lets only the first call get through, even if two fires race before
            // the wrapper leaves the queue.
            if(!called.compareAndSet(false, true))
            {
                return;
            }
            // The wrapper unsubscribes itself by identity, because isSameListener first compares
            // the queued entry with this wrapper.
            unsubscribe(eventName, this);
            listener.call(args);
        }
    }

    private ConcurrentMap listeners;

    public EventBus()
    {
        listeners = new ConcurrentHashMap();
    }

    /**
     * Returns true if the entries are equal or the second wraps the first, so passing the original
     * listener also removes a subscription made with subscribeOnce.
     */
    private static boolean isSameListener(Listener listener1, Listener listener2)
    {
        if(listener1.equals(listener2))
        {
            return true;
        }
        return listener2 instanceof OnceListener && listener1.equals(((OnceListener)listener2).listener);
    }

    public EventBus fire(String eventName, Object... args)
    {
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)listeners.get(eventName);
        if(queue != null)
        {
            Listener listener;
            // Each element is fetched in the body and then called in the update clause, so every
            // queued listener receives the same args array.
            for(Iterator iterator = queue.iterator(); iterator.hasNext(); listener.call(args))
            {
                listener = (Listener)iterator.next();
            }

        }
        return this;
    }

    public EventBus clear()
    {
        listeners.clear();
        return this;
    }

    public EventBus removeAll(String eventName)
    {
        // A fire that has already fetched the old queue still finishes delivering to it.
        listeners.remove(eventName);
        return this;
    }

    public EventBus unsubscribe(String eventName, Listener listener)
    {
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)listeners.get(eventName);
        if(queue != null)
        {
            Iterator it;
            // Only the first match is removed, so a listener subscribed twice keeps its second
            // entry.
            for(it = queue.iterator(); it.hasNext();)
            {
                Listener currentListener = (Listener)it.next();
                if(isSameListener(listener, currentListener))
                {
                    it.remove();
                    return this;
                }
            }

        }
        return this;
    }

    public EventBus subscribe(String eventName, Listener listener)
    {
        ConcurrentLinkedQueue<Listener> prevQueue = (ConcurrentLinkedQueue<Listener>)listeners.get(eventName);
        if(prevQueue == null)
        {
            ConcurrentLinkedQueue<Listener> newQueue = new ConcurrentLinkedQueue<Listener>();
            // If another thread stored a queue first, putIfAbsent returns that queue and newQueue
            // is discarded, so both subscribers share one queue.
            prevQueue = (ConcurrentLinkedQueue<Listener>)listeners.putIfAbsent(eventName, newQueue);
            if(prevQueue == null)
            {
                prevQueue = newQueue;
            }
        }
        // Duplicates are not checked, so subscribing the same listener twice calls it twice per
        // fire.
        prevQueue.add(listener);
        return this;
    }

    public EventBus subscribeOnce(String eventName, Listener listener)
    {
        subscribe(eventName, new OnceListener(eventName, listener));
        return this;
    }

}
