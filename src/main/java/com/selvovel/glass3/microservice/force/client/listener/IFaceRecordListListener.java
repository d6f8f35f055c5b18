/*
 * Callback delivering a GsFaceRecordListEntity on success, or an error code and message on
 * failure.
 */
package com.selvovel.glass3.microservice.force.client.listener;

import com.selvovel.glass3.microservice.force.entity.GsFaceRecordListEntity;

public interface IFaceRecordListListener {
    void onSuccess(GsFaceRecordListEntity entity);

    void onFailed(int errorCode, String errorMsg);

}
