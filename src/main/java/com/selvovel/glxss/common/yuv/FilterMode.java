/*
 * Source-only annotation holding four int filter-mode constants, 0 through 3, absent at runtime.
 */
package com.selvovel.glxss.common.yuv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FilterMode {
    int kFilterNone = 0;
    int kFilterLinear = 1;
    int kFilterBilinear = 2;
    int kFilterBox = 3;
}
