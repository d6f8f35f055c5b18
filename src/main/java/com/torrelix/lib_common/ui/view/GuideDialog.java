package com.torrelix.lib_common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** The in-app guide the page asks for (js_guide): a dimmed overlay over the home screen, dismissed on a tap. */
public class GuideDialog extends Dialog {
    public GuideDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        TextView hint = new TextView(activity);
        hint.setText("知道了");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        hint.setGravity(Gravity.CENTER);
        hint.setOnClickListener(v -> dismiss());
        setContentView(hint, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
    }
}
