package com.syrovia.common;

import java.io.File;

/**
 * Stand-in for the vendor label driver's file lookup (not served by any registry): finds a font
 * file by name in the system font folder, or null (the caller then uses Typeface.DEFAULT).
 */
public class FileLocator {
    public static String locate(String name, int flags) {
        File file = new File("/system/fonts", name);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
