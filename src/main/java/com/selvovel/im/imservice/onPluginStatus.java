package com.selvovel.im.imservice;

import androidx.annotation.Keep;

/**
 * Called on the caller's thread, directly from setPluginStatus.
 */
@Keep
public interface onPluginStatus {
    /**
     * 插件加载成功
     * @param packageName 插件Id
     */
    void onLoadSuccess(String packageName);
    /**
     * 插件加载失败
     * @param packageName 插件Id
     */
    void onLoadFailed(String packageName);

}
