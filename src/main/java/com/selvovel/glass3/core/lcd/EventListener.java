/*
 * Callback that EventBus2 invokes with a posted message's payload.
 */
package com.selvovel.glass3.core.lcd;

public interface EventListener {
    public void handleEvent(Object event);
}
