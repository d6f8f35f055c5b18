/*
 * Callback delivering a list of camera Size entries on success, or an error code and message on
 * failure.
 */
package com.selvovel.glass3.microservice.force.client.listener;

import com.selvovel.glass3.library.camera.entity.Size;

import java.util.List;

public interface IForceSizeListener {

    public void onSuccess(List<Size> glassSizeList);

    public void onFailed(int code, String errorMsg);
}
