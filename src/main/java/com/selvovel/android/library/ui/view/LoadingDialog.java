package com.selvovel.android.library.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.android.library.ui.R;

/**
 * The type Loading dialog.
 */
public class LoadingDialog extends Dialog {


    /**
     * Creates a new Dialog object.
     *
     * @param context the context
     * @param message the message
     */
    public LoadingDialog(@NonNull Context context, String message) {
        super(context);
        initView(context, message);
    }

    /**
     * Called from every constructor after super(), so the dialog's window already exists when
     * content and background are set.
     */
    private void initView(Context context, String message) {
        // The layout is inflated without a parent, so its root layout params are dropped and
        // replaced by the explicit ones added below.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        ((TextView) view.findViewById(R.id.message_tv)).setText(message);
        // -2 is WRAP_CONTENT, so the dialog sizes to the message content.
        addContentView(view, new ViewGroup.LayoutParams(-2, -2));
        // A transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Creates a new Dialog object.
     *
     * @param context the context
     * @param themeResId the theme res id
     * @param message the message
     */
    public LoadingDialog(@NonNull Context context, int themeResId, String message) {
        super(context, themeResId);
        initView(context, message);
    }

    /**
     * Creates a new Dialog object.
     *
     * @param context the context
     * @param cancelable the cancelable
     * @param cancelListener the cancel listener
     * @param message the message
     */
    public LoadingDialog(@NonNull Context context, boolean cancelable,
                         @Nullable DialogInterface.OnCancelListener cancelListener,
                         String message) {
        super(context, cancelable, cancelListener);
        initView(context, message);
    }
}
