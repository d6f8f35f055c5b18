/*
 * Annotation whose constants are pixel-layout codes for marked int parameters; CLASS retention
 * keeps it out of runtime reflection.
 */
package com.selvovel.glass3.library.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface YuvFormat {
    int FOURCC_I420 = 1;
    int FOURCC_NV12 = 3;
    int FOURCC_NV21 = 2;

    int FOURCC_YV12 = 4;

    int FOURCC_YU12 = 5;

    int FOURCC_ARGB = 6;

    int FOURCC_RGBA = 7;

    int FOURCC_BGRA = 8;

    int FOURCC_ABGR = 9;
}
