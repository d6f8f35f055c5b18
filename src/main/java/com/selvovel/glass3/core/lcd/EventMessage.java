/*
 * Carries a payload and, in eventClass, the exact subscriber class that EventBus2.post delivers it
 * to.
 */
package com.selvovel.glass3.core.lcd;

public class EventMessage {
    public Class senderClass;
    public Class eventClass;
    public Object payload;

    public EventMessage(Class senderClass, Class eventClass, Object payload) {
        this.senderClass = senderClass;
        this.eventClass = eventClass;
        this.payload = payload;
    }

}
