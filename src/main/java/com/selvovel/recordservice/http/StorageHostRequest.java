/*
 * Adds to CommonRequestWorker a flag that tells callers whether init has completed, so they can
 * check isInit before using the worker.
 */
package com.selvovel.recordservice.http;

import androidx.annotation.NonNull;

import com.selvovel.android.core.service.http.CommonRequestWorker;

public class StorageHostRequest extends CommonRequestWorker {

    private boolean isInit = false;

    /**
     * The flag is set only after super.init returns, so if the base init throws, it stays false.
     */
    @Override
    public synchronized void init(@NonNull String language) {
        super.init(language);
        isInit = true;
    }
    public boolean isInit(){
        return isInit;
    }

}
