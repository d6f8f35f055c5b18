/*
 * Holds a single-choice AlertDialog of the two resolution strings with the given index checked. A
 * tap on a row passes its index, 0 or 1, to the listener and then dismisses the dialog, so there
 * is no separate confirm step. show only displays the dialog built in the constructor.
 */
package shared.app.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import cn.com.alvavia.R;

/**
 * Picks the stream resolution: 0 for 640, 1 for 720, starting from the current choice.
 */
public class ResolutionDialog {
    public interface OnSelectListener {
        void onSelect(int which);
    }

    private final AlertDialog dialog;

    public ResolutionDialog(Context context, int selected, final OnSelectListener listener) {
        String[] items = {context.getString(R.string.resolution_640), context.getString(R.string.resolution_720)};
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, selected, (d, which) -> {
                    listener.onSelect(which);
                    d.dismiss();
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
