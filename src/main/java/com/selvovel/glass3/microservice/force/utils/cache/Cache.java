package com.selvovel.glass3.microservice.force.utils.cache;

import android.graphics.Bitmap;

/**
 * Cache的接口
 */
public interface Cache {
    /**
     * 返回CahceName对应的Bitmap
     * @param cacheName
     * @return name对应的Bitmap
     */
    Bitmap get(String cacheName);

    /**
     * name和Bitmap的映射
     * @param cacheName
     * @param bitmap
     */
    void put(String cacheName, Bitmap bitmap);

    /**
     * 删除对应的name的Bitmap
     * @param cacheName
     * @return 删除成功返回true, 否则返回false
     */
    boolean remove(String cacheName);
}
