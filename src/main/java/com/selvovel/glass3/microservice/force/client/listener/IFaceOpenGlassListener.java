/*
 * Callback for an open that succeeds with a MySize, an open failure with code and message, and a
 * close.
 */
package com.selvovel.glass3.microservice.force.client.listener;

import com.selvovel.glass3.microservice.force.entity.MySize;

public interface IFaceOpenGlassListener {
    void openSuccess(MySize size);

    void openFail(int code, String msg);

    void closeGlass();
}
