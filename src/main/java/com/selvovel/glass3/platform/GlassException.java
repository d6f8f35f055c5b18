package com.selvovel.glass3.platform;

import android.content.Context;

import com.selvovel.glxss.common.exception.BaseException;

/**
 * A BaseException whose message is the SDK's text for the code.
 */
public class GlassException extends BaseException {

    public GlassException(Context context, int code) {
        super(code, ErrorCode.getErrorMessage(context, code));
    }
}
