/*
 * Shows a loading dialog whose content is the inflated dialog_loading layout, with an optional
 * message and an animated image. The Builder inflates the view and holds the settings, and build()
 * picks the themed or the default constructor. The dialog applies the view and the outside-touch
 * setting in onCreate. The image's background animation is started whenever window focus changes
 * and is stopped when the dialog stops or leaves its window.
 */
package com.torrelix.common.network.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelix.common.R;

public class LoadingDialog extends Dialog {
    private View contentView;
    private AnimationDrawable animationDrawable;
    /**
     * Copied from the Builder, where it has no setter and so stays false, and applied in onCreate.
     */
    private boolean canceledOnTouchOutside;

    public LoadingDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        contentView = builder.contentView;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    private LoadingDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        Context context = builder.context;
        contentView = builder.contentView;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate on the first show, so the view inflated by the Builder is attached
        // only then.
        setContentView(contentView);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (contentView == null) {
            return;
        }
        ImageView loadingImg = contentView.findViewById(R.id.iv_loading_img);
        // The background is cast to AnimationDrawable and kept in the field, so onStop and
        // onDetachedFromWindow stop the same animation that was started here.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getBackground();
        this.animationDrawable = animationDrawable;
        animationDrawable.start();
    }

    public static final class Builder {
        Context context;
        private View contentView;
        private boolean canceledOnTouchOutside;
        private int style = -1;

        public Builder(Context context) {
            this.context = context;
            // Inflating here, before any dialog exists, lets setMessage fill the text view while
            // the Builder is still being configured.
            this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setMessage(String message) {
            TextView textView = contentView.findViewById(R.id.tv_loading_msg);
            // If the layout has no message view, the call changes nothing and still returns the
            // Builder for chaining.
            if(textView != null) {
                textView.setText(message);
            }
            return this;
        }

        /**
         * 创建dialog
         * @return
         */
        public LoadingDialog build() {

            LoadingDialog dialog = null;
            // A style of -1 is the unset default, so the dialog is built without a theme id; any
            // other value is passed as the theme resource.
            if (style != -1) {
                dialog = new LoadingDialog(this, style);
            } else {
                dialog = new LoadingDialog(this);
            }

            return dialog;
        }
    }
}
