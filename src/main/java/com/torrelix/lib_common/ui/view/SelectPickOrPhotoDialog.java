/*
 * A bottom dialog with three choices: pick an existing picture, take a photo, or cancel. Each
 * choice is forwarded to the one registered OnPickPhotoListener. The pick and photo buttons leave
 * the dialog open.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.view.View;

import com.torrelix.lib_common.R;

/**
 * <pre>
 *     desc   : 选择图片或拍照
 * </pre>
 */
public class SelectPickOrPhotoDialog extends CommonBottomDialog {
    private OnPickPhotoListener onPickPhotoListener;

    public SelectPickOrPhotoDialog(Context context) {
        super(context, true, true);
    }

    /**
     * Any close that goes through dismiss() reports onDissmiss to the listener first, so the
     * caller learns of every such close.
     */
    @Override
    public void dismiss() {
        if (onPickPhotoListener != null) {
            onPickPhotoListener.onDissmiss();
        }
        super.dismiss();
    }

    /**
     * Closes without calling the listener. The cancel button uses this because it has already sent
     * onDissmiss itself.
     */
    public void onlyDismiss() {
        super.dismiss();
    }

    @Override
    public View setLayoutView() {
        View view = View.inflate(getContext(), R.layout.select_pick_photo_dialog, null);
        // Tapping here does not close the dialog. The listener has to close it, for example with
        // onlyDismiss(), which skips a second onDissmiss.
        view.findViewById(R.id.tv_select_pic).setOnClickListener(v -> {
            if (onPickPhotoListener != null) {
                onPickPhotoListener.onSelectPic();
            }
        });
        view.findViewById(R.id.tv_photo).setOnClickListener(v -> {
            if (onPickPhotoListener != null) {
                onPickPhotoListener.onPhoto();
            }
        });
        // Sends onDissmiss and then closes through onlyDismiss. Calling dismiss() here would send
        // onDissmiss a second time.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (onPickPhotoListener != null) {
                onPickPhotoListener.onDissmiss();
            }
            onlyDismiss();
        });
        return view;
    }

    public void setOnPickPhotoListener(OnPickPhotoListener onPickPhotoListener) {
        this.onPickPhotoListener = onPickPhotoListener;
    }


    public interface OnPickPhotoListener {

        void onSelectPic();

        void onPhoto();

        void onDissmiss();
    }
}
