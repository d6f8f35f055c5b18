package com.selvovel.glass3.sdk.unify.temperature.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName : CameraResolutionType
 * @Description : 摄像头分辨率类型
 */
@Retention(RetentionPolicy.CLASS)
public @interface CameraResolutionType {
    /**720p**/
    int CAMERA_720P = 2;
    /**1080p**/
    int CAMERA_1080P = 4;
}
