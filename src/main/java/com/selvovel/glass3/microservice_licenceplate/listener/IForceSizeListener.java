/*
 * A callback that returns the list of camera Size values supported, or a failure code and message.
 */
package com.selvovel.glass3.microservice_licenceplate.listener;

import com.selvovel.glass3.library.camera.entity.Size;

import java.util.List;

public interface IForceSizeListener {

    void onSuccess(List<Size> supportSizes);

    void onFailed(int code, String message);

}
