package com.selvovel.glass3.core.key.client;

import com.selvovel.glass3.library.IDeviceAbility;

public interface IGlassKeyEvent extends IDeviceAbility {
    /**
     * KEY_CODE_GLXSS_BUTTON is the key code passed as keyValue. The status values are the first
     * argument of onKeyChanged.
     */
    int KEY_CODE_GLXSS_BUTTON = 0;
    int KEY_STATUS_DOWN = 0;
    int KEY_STATUS_UP = 1;
    /**
     * Only statuses 2 to 4 are routed to the Fn click listeners. DOWN and UP reach only listeners
     * registered directly.
     */
    int KEY_STATUS_SHOR_CLICK = 2;
    int KEY_STATUS_DOUBLE_CLICK = 3;
    int KEY_STATUS_LONG_CLICK = 4;

    /**
     * Register listener to listen for button events.
     * @param listener
     */
    boolean registerKeyEventLister(final KeyEventListener listener);

    /**
     * Unregister button event listener.
     * @param listener
     */
    boolean unregisterKeyEventListener(final KeyEventListener listener);

    /**
     * Set glasses physical keys Fn a click listener.
     * @param listener OnGlxssClickListener
     */
    void setOnGlxssFnClickListener (final OnGlxssClickListener listener);

    /**
     * Set glasses entity keys Fn double-click listener.
     * @param listener OnGlxssDoubleClickListener
     */
    void setOnGlxssFnDoubleClickListener (final OnGlxssDoubleClickListener listener);

    /**
     * Set glasses physical keys Fn a long-click listener.
     * @param listener OnGlxssLongClickListener
     */
    void setOnGlxssFnLongClickListener (final OnGlxssLongClickListener listener);

    public interface OnGlxssClickListener {
        void onClick(int keyValue);
    }

    public interface OnGlxssDoubleClickListener {
        void onDoubleClick(int keyValue);
    }

    public interface OnGlxssLongClickListener {
        void onLongClick(int keyValue);
    }
}
