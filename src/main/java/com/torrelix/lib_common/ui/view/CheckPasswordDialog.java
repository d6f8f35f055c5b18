/*
 * Shows a centred password prompt with a title, an input field and two buttons. Everything is
 * built in the constructor, and the dialog can be closed neither with the back key nor by a touch
 * outside. The text and colour setters store their values and also write straight into the already
 * inflated views. Taps are reported through OnDialogListener, with the confirm tap carrying the
 * entered text or an empty string. showSoftInputFromWindow focuses the field and raises the
 * keyboard shortly afterwards.
 */
package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelix.lib_common.R;

import com.torrelix.common.utils.StringUtils;

public class CheckPasswordDialog extends Dialog {


    private Context     mContext;
    private OnDialogListener listener;
    private EditText editText;
    private TextView tvTitle;

    /**
     * -1 means "keep the layout's colour"; because -1 is also the int for opaque white, white
     * cannot be chosen through setButtonTextColor.
     */
    private int leftTextColor = -1,rightTextColor = -1;
    private String leftStr;
    private String rightStr;

    public CheckPasswordDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        // The layout is built here; the button text and colour setters apply their values to it
        // afterwards.
        setContentView(setLayoutView());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Only the constructor calls this, while leftStr and rightStr are still null and both colours
     * are still -1, so here the buttons keep their layout text and colour; later values come from
     * the setters.
     */
    private View setLayoutView() {
        View dialogView = View.inflate(mContext, R.layout.dialog_check_password, null);
        TextView cancleButton = dialogView.findViewById(R.id.apply_cancle);
        TextView affirmButton = dialogView.findViewById(R.id.apply_affirm);
        if (rightStr != null) {
            affirmButton.setText(rightStr);
        }
        if (leftStr != null) {
            cancleButton.setText(leftStr);
        }
        if (rightTextColor != -1){
            affirmButton.setTextColor(rightTextColor);
        }
        if (leftTextColor != -1){
            cancleButton.setTextColor(leftTextColor);
        }
        tvTitle = dialogView.findViewById(R.id.apply_title);
        editText = dialogView.findViewById(R.id.apply_content);
        cancleButton.setOnClickListener(v -> onCancelClick(v));
        affirmButton.setOnClickListener(v -> onAffirmClick(v));
        return dialogView;
    }

    /**
     * listener is used without a null check, so setListener must be called before either button is
     * tapped.
     */
    private void onCancelClick(View v) {
        listener.onCancle();
    }

    private void onAffirmClick(View v) {
        // Text that StringUtils.isValid rejects is reported as an empty string, so onAffirm
        // receives either the typed text or "".
        if (StringUtils.isValid(editText.getText().toString())){
            listener.onAffirm(editText.getText().toString());
        }else {
            listener.onAffirm("");
        }
    }

    public void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public interface OnDialogListener {
        void onCancle();
        void onAffirm(String password);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
    /**
     * Stores the colours and applies them at once; an argument of -1 leaves that button's current
     * colour.
     */
    public void setButtonTextColor(int leftTextColor,int rightTextColor) {
        this.leftTextColor = leftTextColor;
        this.rightTextColor = rightTextColor;
        if (leftTextColor != -1) {
            ((TextView) findViewById(R.id.apply_cancle)).setTextColor(leftTextColor);
        }
        if (rightTextColor != -1) {
            ((TextView) findViewById(R.id.apply_affirm)).setTextColor(rightTextColor);
        }
    }
    /**
     * A null argument leaves that button's current text unchanged.
     */
    public void setButtonText(String leftText,String rightText) {
        this.leftStr = leftText;
        this.rightStr = rightText;
        if (leftText != null) {
            ((TextView) findViewById(R.id.apply_cancle)).setText(leftText);
        }
        if (rightText != null) {
            ((TextView) findViewById(R.id.apply_affirm)).setText(rightText);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setEditTextVisible(int visible) {
        editText.setVisibility(visible);
    }


    public void setEditContent(String content) {
        editText.setText(content);
        // Places the cursor after the last character of the new text.
        editText.setSelection(editText.length());
    }

    /**
     * 显示键盘
     */
    public void showSoftInputFromWindow() {
        // Focus is requested first. showSoftInput is then posted to run 300 ms later on the
        // EditText's thread, so the keyboard is requested after the field holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        editText.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }

        }, 300);
    }
}
