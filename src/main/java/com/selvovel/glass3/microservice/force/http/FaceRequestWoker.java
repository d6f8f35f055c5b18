/*
 * Lazily creates one shared HTTP request worker for the face service; init and setBaseURL hand the
 * base URL unchanged to CommonRequestWorker.
 */
package com.selvovel.glass3.microservice.force.http;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;

/**
 * the request worker
 */
public class FaceRequestWoker extends CommonRequestWorker {

    //单例类
    public static volatile FaceRequestWoker INSTANCE;
    public static Object INSTANCE_LOCK = new Object();

    /**
     * 获取单例对象
     * @return ret
     */
    public static FaceRequestWoker getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the worker exists, the
        // inner check stops two racing threads from each building one, and volatile lets other
        // threads see the finished object.
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new FaceRequestWoker();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public synchronized void init(@NonNull String baseURL) {
        super.init(baseURL);
    }

    @Override
    public void setBaseURL(@NonNull String baseURL) {
        super.setBaseURL(baseURL);
    }

    /**
     * 销毁service
     */
    public void destroy() {
    }
}
