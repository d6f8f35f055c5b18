/*
 * Exposes the parsed update info and the action that starts updating.
 */
package com.torrelix.update;

/**
 * 字段获取及对应下载方法
 */
public interface UpdateCallback {
    void update();

    UpdateChecker getUpdateInfo();
}
