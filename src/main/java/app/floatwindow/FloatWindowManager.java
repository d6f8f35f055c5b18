/*
 * Static registry of float window handles keyed by tag, with shortcuts for one default tag;
 * dismiss calls the handle's onDismiss before removing its entry.
 */
package app.floatwindow;

import androidx.annotation.NonNull;

import java.util.Map;

public class FloatWindowManager {

    /**
     * Public and not assigned in this class; every lookup here treats null as an empty registry.
     */
    public static Map<String, FloatWindowHandle> floatWindows;
    private static final String DEFAULT_TAG = "default_float_window_tag";


    public static void dismissDefault() {
        dismiss(DEFAULT_TAG);
    }

    public static void dismiss(String tag) {
        if (floatWindows != null && floatWindows.containsKey(tag)) {
            floatWindows.get(tag).onDismiss();
            floatWindows.remove(tag);
        }
    }

    public static FloatWindowHandle getDefault() {
        return get(DEFAULT_TAG);
    }

    public static FloatWindowHandle get(@NonNull String tag) {
        if (floatWindows == null) {
            return null;
        }

        return floatWindows.get(tag);
    }

}
