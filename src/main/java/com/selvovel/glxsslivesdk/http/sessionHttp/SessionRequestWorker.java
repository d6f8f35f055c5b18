/*
 * Worker for the session client, keeping CommonRequestWorker's behaviour but holding this worker's
 * monitor while it forwards the base URL to super.init.
 */
package com.selvovel.glxsslivesdk.http.sessionHttp;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class SessionRequestWorker extends CommonRequestWorker {

    @Override
    public synchronized void init(@NonNull String baseUrl) {
        super.init(baseUrl);
    }

}
