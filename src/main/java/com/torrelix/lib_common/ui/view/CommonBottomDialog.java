/*
 * Base for dialogs that sit at the bottom of the screen at full width. Subclasses supply the
 * content view through setLayoutView, which is called when the dialog is created. The constructor
 * flags fix how the dialog can be cancelled, and onCreate applies them.
 */
package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torrelix.lib_common.R;

public abstract class CommonBottomDialog extends Dialog {


    private Context context;
    /**
     * Passed to setCancelable, which governs cancelling with the back key.
     */
    private boolean iscancelable;
    /**
     * Despite its name, this is passed to setCanceledOnTouchOutside, so it governs taps outside
     * the window.
     */
    private boolean isBackCancelable;


    public CommonBottomDialog(Context context, boolean iscancelable, boolean isBackCancelable) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
    }
    public abstract View setLayoutView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutView runs here rather than in the constructor, so it sees subclass fields
        // assigned in subclass constructors or setters before the first show.
        setContentView(setLayoutView());
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width with wrap-content height, so the content spans the screen and sits against
        // the bottom edge.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the stored context once the window detaches.
        context = null;
    }
}
