package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * A camera call that failed, with its result code.
 */
public class CameraException extends BaseException {

    public CameraException(int code) {
        super(code, ResultCode.getErrorMessage(GodApplicationHolder.sContext, code));
    }
}
