/*
 * Maps recording failure codes to user-facing strings from the app's resources. Any code without
 * its own case goes to ResultCode.getErrorMessage.
 */
package com.selvovel.glass3.core.camera;

import android.content.Context;

import androidx.annotation.IntDef;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.ResultCode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordErrorCode {

    /**
     * Source-only annotation that lets lint check that int parameters and fields hold one of the
     * five listed codes. It has no effect at run time.
     */
    @IntDef({VIDEO_ENCODER_ERROR, AUDIO_ENCODER_ERROR, MUXER_START_ERROR, RENDERER_ERROR, OTHER_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordErrorCodeDef {}

    /**
     * The codes are negative and consecutive, from -10601 to -10605.
     */
    public static final int VIDEO_ENCODER_ERROR = -10601;

    public static final int AUDIO_ENCODER_ERROR = -10602;

    public static final int MUXER_START_ERROR = -10603;

    public static final int RENDERER_ERROR = -10604;

    public static final int OTHER_ERROR = -10605;

    @RecordErrorCodeDef
    private final int errorCode;

    public RecordErrorCode(@RecordErrorCodeDef int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the message for the given error code; unknown codes fall back to ResultCode.
     */
    public static String getErrorMessage(Context context, @RecordErrorCodeDef int errorCode) {
        String errorMsg;
        switch (errorCode) {
            case VIDEO_ENCODER_ERROR:
                errorMsg = context.getString(R.string.selvovel_core_video_encoder_error);
                break;
            case AUDIO_ENCODER_ERROR:
                errorMsg = context.getString(R.string.selvovel_core_audio_encoder_error);
                break;
            case MUXER_START_ERROR:
                errorMsg = context.getString(R.string.selvovel_core_muxer_start_error);
                break;
            case RENDERER_ERROR:
                errorMsg = context.getString(R.string.selvovel_core_renderer_error);
                break;
            // OTHER_ERROR has no case above, so it is resolved by ResultCode, the same as any
            // unlisted code.
            default:
                errorMsg = ResultCode.getErrorMessage(context, errorCode);
        }
        return errorMsg;
    }
}
