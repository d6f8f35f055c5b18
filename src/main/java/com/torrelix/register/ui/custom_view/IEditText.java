/*
 * An EditText that keeps the caret after the last character on every selection change, and
 * swallows any touch-down that arrives within 500 ms of the previous one.
 */
package com.torrelix.register.ui.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class IEditText extends AppCompatEditText {
    /**
     * Wall-clock time in ms of the latest ACTION_DOWN. It starts at 0, so the first tap is never
     * filtered.
     */
    private long lastTime = 0;

    public IEditText(Context context) {
        super(context);
    }

    /**
     * 始终保持光标出现在最后一个字符的后面
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {

        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // With text "abc", any tap or drag ends with the caret at index 3, so a selected range
        // collapses to the end.
        setSelection(text.length());

    }

    /**
     * 过滤间隔时间
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long curTime = System.currentTimeMillis();
            // Downs at 1000 and 1400 ms: the second is consumed (400 < 500) and lastTime becomes
            // 1400. A rapid series stays blocked until a 500 ms gap occurs.
            if (curTime - lastTime < 500) {
                lastTime = curTime;
                return true;
            }
            lastTime = curTime;
        }
        return super.onTouchEvent(event);
    }

    public IEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
