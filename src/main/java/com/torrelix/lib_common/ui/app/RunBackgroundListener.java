/*
 * Callback for a change between background and foreground; true means the background was entered.
 */
package com.torrelix.lib_common.ui.app;

public interface RunBackgroundListener {
    void onBackgroundChanged(boolean inBackground);
}
