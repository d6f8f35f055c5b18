/*
 * Worker for storage uploads that adds nothing to CommonRequestWorker except holding this worker's
 * monitor while it forwards the base URL to super.init.
 */
package com.selvovel.glxsslivesdk.http.storage;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class StorageRequestWorker extends CommonRequestWorker {


    @Override
    public synchronized void init(@NonNull String baseUrl) {
        super.init(baseUrl);
    }

}
