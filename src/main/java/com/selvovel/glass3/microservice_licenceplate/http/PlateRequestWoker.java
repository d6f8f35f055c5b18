/*
 * A lazily created process-wide CommonRequestWorker for plate requests. init and setBaseURL only
 * pass through to the base class, and destroy does nothing.
 */
package com.selvovel.glass3.microservice_licenceplate.http;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class PlateRequestWoker extends CommonRequestWorker {

    /**
     * Volatile together with the separate lock object below, so the double-checked creation in
     * getInstance publishes a fully built instance.
     */
    private static volatile PlateRequestWoker INSTANCE;
    private static Object INSTANCE_LOCK = new Object();

    private PlateRequestWoker() {

    }

    public static PlateRequestWoker getInstance() {
        if(INSTANCE == null) {
            synchronized(INSTANCE_LOCK) {
                if(INSTANCE == null) {
                    INSTANCE = new PlateRequestWoker();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public synchronized void init(@NonNull String tag) {
        super.init(tag);
    }

    @Override
    public void setBaseURL(@NonNull String baseURL) {
        super.setBaseURL(baseURL);
    }

    public void destroy() {
    }
}
