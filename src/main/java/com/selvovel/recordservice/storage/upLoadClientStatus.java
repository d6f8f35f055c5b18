/*
 * Connection-state callbacks that UpLoadClient raises from Connect and failed uploads.
 */
package com.selvovel.recordservice.storage;

import androidx.annotation.Keep;

@Keep
public interface upLoadClientStatus {
    void onConnect();
    void onDisConnect();

}
