/*
 * Builds fixed folder paths for images and per-product crash logs under a selvovel folder in
 * external storage.
 */
package com.selvovel.glass3.platform.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders on the external storage used before Android 10.
 */
public class Constacts {

    /**
     * Computed once when the class loads, and every path below is built on it with File.separator.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "selvovel";

    public static final String EXTERNAL_DIR_G26_IMAGE = ROOT + File.separator + "image";
    public static final String EXTERNAL_DIR_R10_CRASH = ROOT + File.separator + "R10" + File.separator + "crash";
    public static final String EXTERNAL_DIR_G26X_CRASH = ROOT + File.separator + "G26X" + File.separator + "crash";
    public static final String EXTERNAL_DIR_G30_CRASH = ROOT + File.separator + "G30" + File.separator + "crash";

    private Constacts() {
    }
}
