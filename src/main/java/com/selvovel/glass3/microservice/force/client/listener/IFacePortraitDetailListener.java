/*
 * Callback delivering a FaceDetail on success, or an integer code and message on failure.
 */
package com.selvovel.glass3.microservice.force.client.listener;

import com.selvovel.glass3.microservice.force.entity.FaceDetail;

public interface IFacePortraitDetailListener {
    void onFail(int code, String msg);

    void onSuccess(FaceDetail faceDetail);

}
