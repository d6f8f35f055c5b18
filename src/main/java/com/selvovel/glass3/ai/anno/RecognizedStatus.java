package com.selvovel.glass3.ai.anno;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Whether the face of the current session was recognised (the value sent with
 * ExtraSendRecognizeResult / IFaceClient.sendIdentificationStatus; 1 = recognised).
 */
@IntDef({RecognizedStatus.UNRECOGNIZED, RecognizedStatus.RECOGNIZED})
@Retention(RetentionPolicy.SOURCE)
public @interface RecognizedStatus {
    int UNRECOGNIZED = 0;
    int RECOGNIZED = 1;
}
