/*
 * One shared instance keeps its subscribers in a copy-on-write list, so a handler that registers
 * or unregisters during delivery does not disturb the loop in progress. Dispatch scans each
 * subscriber's public methods, getMethods, for every event, so handlers must be public.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide bus: post calls every @EventHandler method of the registered objects whose one
 * parameter is the event's class. Events posted off the main thread are delivered on it.
 */
public class EventBus {
    private static EventBus instance = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // One entry per object, so a subscriber registered twice still gets each event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself to the main looper, so an off-thread post returns at once and
            // delivery happens later on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
            return;
        }

        for (Object subscriber : subscribers) {
            for (Method m : subscriber.getClass().getMethods()) {
                // The parameter's class must equal the event's class exactly; a handler declared
                // for a superclass or interface of the event is not called.
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0] == event.getClass()) {
                    try {
                        m.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        // The handler's own exception is unwrapped and rethrown, which stops
                        // delivery to any subscribers not yet reached.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
