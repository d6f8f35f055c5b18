package com.selvovel.glass3.microservice.force.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The face portraits shown on the glasses, kept in a memory cache by image id.
 */
public class BitmapCacheManager {
    private static BitmapCacheManager instance;
    private MemoryCache memoryCache = new MemoryCache();

    private BitmapCacheManager() {
    }

    /** The one cache; the policy named ("MEMORY_FIRST") is the memory cache. */
    public static synchronized BitmapCacheManager getInstance(Context context, String policy) {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }
        return instance;
    }

    public Bitmap readCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public void writeCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void onDestroy() {
        memoryCache = new MemoryCache();
        instance = null;
    }
}
