package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view drawn on its own background (the layout gives it), e.g. the folder selector. */
public class WithBackgroundTextView extends AppCompatTextView {
    public WithBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
