/*
 * Keeps bitmaps in memory by name behind the Cache interface, backed by an LruCache whose capacity
 * is counted in bytes. When an added bitmap pushes the total past the limit, the least recently
 * used entries are dropped, and an optional listener is told about each one. The listener can be
 * passed to the constructor or set later, because it is read only when an eviction happens.
 */
package com.selvovel.glass3.microservice.force.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.selvovel.glxss.common.utils.LogUtil;

public class MemoryCache implements Cache {
    // LruCache缓存图片
    public LruCache<String, Bitmap> mMemoryLruCache;
    /**
     * While this is null, evictions happen without any callback.
     */
    public EvictedListener mEvictedListener;

    public MemoryCache() {
        init();
    }


    public MemoryCache(EvictedListener evictedListener) {
        init();
        mEvictedListener = evictedListener;
    }

    /**
     * 初始化{@link android.util.LruCache}
     */
    private void init() {
        // 计算LruCache的最大缓存大小
        long maxMemory = Runtime.getRuntime().maxMemory();
        LogUtil.i("MemoryCache:" + maxMemory);
        // LruCache缓存大小为当前Java程序最大运行内存的 1/16
        int cacheSize = (int) (maxMemory / 16);
        mMemoryLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only capacity-driven evictions are reported; remove and a put that replaces an
                // existing name also reach entryRemoved, but with evicted false.
                if (evicted) {
                    if (hasEvictedListener()) {
                        mEvictedListener.handleEvictEntry(key, oldValue);
                    }
                }
            }

            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap get(String cacheName) {
        return mMemoryLruCache.get(cacheName);
    }

    public boolean hasEvictedListener() {
        return mEvictedListener != null;
    }

    @Override
    public void put(String cacheName, Bitmap bitmap) {
        // Putting an existing name again replaces the old bitmap and marks it most recently used;
        // LruCache rejects a null name or bitmap with a NullPointerException.
        mMemoryLruCache.put(cacheName, bitmap);
    }

    @Override
    public boolean remove(String path) {
        // LruCache returns the removed bitmap or null, so false means the name was not cached.
        return mMemoryLruCache.remove(path) != null;
    }

    public void setEvictedListener(EvictedListener listener) {
        mEvictedListener = listener;
    }

    /**
     * 当缓存中的某个键值对被驱逐出去时回调
     */
    public interface EvictedListener {
        void handleEvictEntry(String key, Bitmap value);
    }
}
