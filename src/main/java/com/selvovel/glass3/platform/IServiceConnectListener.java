package com.selvovel.glass3.platform;

import java.beans.PropertyChangeListener;

/**
 * Hears the "isServiceConnected" property of the service connection manager change.
 */
public interface IServiceConnectListener extends PropertyChangeListener {
}
