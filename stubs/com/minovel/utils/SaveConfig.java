package com.minovel.utils;

import android.os.Environment;

/**
 * STAND-IN for the plate kernel vendor's sample settings (not served): where the scan screen keeps
 * plate pictures, and which pictures it keeps (none, as the kernel stand-in saves none).
 */
public class SaveConfig {
    public static String savePath = Environment.getExternalStorageDirectory().getPath() + "/PlateScan/";
    public static boolean saveSmallImage = false;
    public static boolean saveAreaImage = false;
}
