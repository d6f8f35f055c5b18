/*
 * Callback delivering a list of GsFaceFeatureDemo.FacePortrait entries on success, or an integer
 * code and message on failure.
 */
package com.selvovel.glass3.microservice.force.client.listener;

import com.selvovel.glass3.microservice.force.entity.GsFaceFeatureDemo;

import java.util.List;

public interface IFacePortraitListListener {
    void onFail(int code, String msg);

    void onSuccess(List<GsFaceFeatureDemo.FacePortrait> list);

}
