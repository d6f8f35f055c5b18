/*
 * Shows or hides the soft keyboard through the application's InputMethodManager.
 */
package app.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torrelix.lib_common.ui.app.BaseApplication;

/** Shows or hides the soft keyboard. */
public class KeyboardUtils {
    private static InputMethodManager imm() {
        return (InputMethodManager) BaseApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public static void showKeyboard() {
        // Toggles with SHOW_FORCED, so a keyboard that is already showing is hidden instead.
        imm().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideKeyboard(View view) {
        imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
