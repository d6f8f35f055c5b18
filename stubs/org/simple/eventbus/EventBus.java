/*
 * STAND-IN for AndroidEventBus (org.simple.eventbus, not served by a registry): delivers an event to each
 * registered object's @Subscriber(tag) methods whose one parameter takes the event, on the main thread;
 * sticky events are kept and delivered to objects registered with registerSticky.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final List<Object[]> stickyEvents = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void registerSticky(Object subscriber) {
        register(subscriber);
        for (Object[] e : stickyEvents) deliver(subscriber, e[0], (String) e[1]);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        // Every delivery is moved to the main thread, because this stub's Subscriber has no thread
        // mode; in AndroidEventBus, Subscriber also has a mode that can ask for delivery on the
        // posting thread or on a background thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> post(event, tag));
            return;
        }
        for (Object s : subscribers) deliver(s, event, tag);
    }

    public void postSticky(Object event, String tag) {
        stickyEvents.add(new Object[]{event, tag});
        post(event, tag);
    }

    public List<Object[]> getStickyEvents() {
        return stickyEvents;
    }

    private static void deliver(Object subscriber, Object event, String tag) {
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber a = m.getAnnotation(Subscriber.class);
                if (a == null || !a.tag().equals(tag) || m.getParameterTypes().length != 1) continue;
                if (event != null && !box(m.getParameterTypes()[0]).isInstance(event)) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(subscriber, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == boolean.class) return Boolean.class;
        if (t == long.class) return Long.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        return t == char.class ? Character.class : t == short.class ? Short.class : Byte.class;
    }
}
