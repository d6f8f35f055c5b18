/*
 * Lays out six equal-width boxes plus a transparent, one-pixel-wide numeric field that holds the
 * real text; each edit copies its characters into the boxes. The listener hears only transitions,
 * tracked by the complete flag: a full code, then a drop below six after it.
 */
package com.torrelix.register.ui.custom_view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SMS code input: one box per digit over a hidden field. When all digits are in, inputComplete
 * gets the code; removing a digit after that reports invalidContent.
 */
public class VerifyCodeView extends LinearLayout {
    public static final int LENGTH = 6;

    public interface InputCompleteListener {
        void inputComplete(String inputContent);

        void invalidContent();
    }

    private final EditText editText;
    private final TextView[] boxes = new TextView[LENGTH];
    private InputCompleteListener listener;
    /**
     * Set when all six digits arrive and cleared on the first edit below six, so invalidContent
     * fires once per completed code, not on every deletion.
     */
    private boolean complete;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(22);
            boxes[i].setBackgroundColor(0xFFF2F3F5);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(6, 0, 6, 0);
            addView(boxes[i], lp);
        }
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at six characters, so the box loop never sees more
        // characters than there are boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setAlpha(0f);
        // The field stays in the layout at alpha 0, so it can still take focus and keyboard input
        // while only the boxes show.
        addView(editText, new LayoutParams(1, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Without a listener the boxes still update but complete is left as it is, so a
                // listener set later starts from not-complete.
                if (listener == null) {
                    return;
                }
                if (s.length() == LENGTH) {
                    complete = true;
                    listener.inputComplete(s.toString());
                } else if (complete) {
                    complete = false;
                    listener.invalidContent();
                }
            }
        });
        // A tap anywhere on the row moves focus to the hidden field.
        setOnClickListener(v -> editText.requestFocus());
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }
}
