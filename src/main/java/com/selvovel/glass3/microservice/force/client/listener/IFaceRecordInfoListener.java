/*
 * Callback delivering a GsFaceRecordEntity on success, or an error code and message on failure.
 */
package com.selvovel.glass3.microservice.force.client.listener;

import com.selvovel.glass3.microservice.force.entity.GsFaceRecordEntity;

public interface IFaceRecordInfoListener {
    void onSuccess(GsFaceRecordEntity entity);

    void onFailed(int errorCode, String errorMsg);

}
