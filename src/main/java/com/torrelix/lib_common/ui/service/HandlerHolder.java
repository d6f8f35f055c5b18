/*
 * Holds no state: its constructor accepts a Handler and keeps nothing.
 */
package com.torrelix.lib_common.ui.service;

import android.os.Handler;

public class HandlerHolder {

    public HandlerHolder(Handler handler) {
    }
}
