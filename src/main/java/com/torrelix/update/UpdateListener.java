/*
 * Receives the update handle once an update check is ready.
 */
package com.torrelix.update;

/**
 * 检查更新回调
 */
public interface UpdateListener {
    void onUpdateReady(UpdateCallback update);
}
