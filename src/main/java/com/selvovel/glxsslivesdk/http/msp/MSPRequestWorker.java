/*
 * Request worker for the MSP endpoints; its base-URL init only delegates to the parent, under this
 * object's lock.
 */
package com.selvovel.glxsslivesdk.http.msp;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class MSPRequestWorker extends CommonRequestWorker {

    @Override
    public synchronized void init(@NonNull String baseUrl) {
        super.init(baseUrl);
    }
}
