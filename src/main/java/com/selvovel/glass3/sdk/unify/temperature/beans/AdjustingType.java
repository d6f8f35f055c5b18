/*
 * Integer codes for device adjustment: values 1 to 3 are offsets along X, Y and Z, and values 4 to
 * 6 are rotations about those axes.
 */
package com.selvovel.glass3.sdk.unify.temperature.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName : AdjustingType
 * @Description : 调试类型，平移和旋转
 */
@Retention(RetentionPolicy.CLASS)
public @interface AdjustingType {

    int OFFSET_X = 1;
    int OFFSET_Y = 2;
    int OFFSET_Z = 3;

    int ROTATION_X = 4;
    int ROTATION_Y = 5;
    int ROTATION_Z = 6;
}
