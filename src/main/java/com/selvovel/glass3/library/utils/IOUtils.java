/*
 * Closes any number of Closeables in turn, skipping nulls and swallowing each close failure so one
 * failure does not stop the rest.
 */
package com.selvovel.glass3.library.utils;

import java.io.Closeable;

public final class IOUtils {

    private IOUtils() {
    }

    public static void closeIO(Closeable... closeables) {
        // A null array, as from closeIO((Closeable[]) null), does nothing.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
