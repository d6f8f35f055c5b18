/*
 * Process-wide publish/subscribe hub. Register and unregister keep subscriber objects in lists
 * keyed by each subscriber's own runtime class, and post queues each delivery onto one background
 * HandlerThread. On that thread a message's eventClass picks the list, so only objects whose exact
 * class equals it, and which implement EventListener, receive the payload through handleEvent. The
 * instance lock guards the map, while the copy-on-write lists let delivery iterate without holding
 * that lock.
 */
package com.selvovel.glass3.core.lcd;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus2 {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile EventBus2 instance;
    private Handler handler;
    /**
     * The key is the subscriber's getClass(), not an event type; lists stay in the map after they
     * become empty.
     */
    private Map<Class, CopyOnWriteArrayList<Object>> subscribers;

    private EventBus2() {
        // The second argument, -10, is the thread priority; the looper started below runs every
        // posted delivery one at a time, in order.
        HandlerThread handlerThread = new HandlerThread("SelvoVelHandleEvent", -10);//HandlerThread extends Thread not Handler

        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        subscribers = new HashMap<>();
    }

    public synchronized boolean isRegistered(final Object subscriber) {
        Class eventClass = subscriber.getClass();

        CopyOnWriteArrayList subscribedObjects =
                subscribers.get(eventClass);

        if (subscribedObjects == null)
            return false;

        return subscribedObjects.contains(subscriber);
    }

    public void unregister(final Object subscriber) {
        if (!isRegistered(subscriber)) {
            return;
        }
        synchronized (this) {
            Class eventClass = subscriber.getClass();
            CopyOnWriteArrayList subscribers = this.subscribers.get(eventClass);
            if (subscribers != null && !subscribers.isEmpty()) {
                subscribers.remove(subscriber);
            }
        }
    }

    public static EventBus2 getInstance() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) {
                    instance = new EventBus2();
                }
            }
        }

        return instance;
    }

    public void register(final Object subscriber) {
        if (isRegistered(subscriber)) {
            return;
        }

        synchronized (this) {
            Class eventClass = subscriber.getClass();

            CopyOnWriteArrayList<Object> subscribedObjects =
                    subscribers.get(eventClass);

            if (subscribedObjects == null) {
                subscribedObjects = new CopyOnWriteArrayList<>();
                subscribers.put(eventClass, subscribedObjects);
            }

            // Checked again under the lock because another thread may register the same object
            // between the unlocked isRegistered call and this point.
            if (!subscribedObjects.contains(subscriber)) {
                subscribedObjects.add(subscriber);
            }
        }
    }

    public void post(final EventMessage message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Class eventClass = message.eventClass;
                CopyOnWriteArrayList subscribers;
                // Only the map lookup is locked; iterating the copy-on-write list afterward walks
                // a snapshot, so register or unregister calls made during delivery don't change
                // this pass.
                synchronized (EventBus2.this) {
                    subscribers = EventBus2.this.subscribers.get(eventClass);
                }

                if(subscribers != null) {
                    for (Object subscriber : subscribers) {
                        if (subscriber instanceof EventListener) {
                            ((EventListener)subscriber).handleEvent(message.payload);
                        }
                    }
                }
            }
        });
    }
}
