package common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's prompt: a message with confirm and cancel buttons.
 */
public class PromptDialog {

    private PromptDialog() {
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
