/*
 * Key-event hook for fragments that returns a boolean, in the manner of Android onKeyDown
 * handlers.
 */
package com.torrelix.webview.webX5.listener;

import android.view.KeyEvent;

public interface IFragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
