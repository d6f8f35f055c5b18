/*
 * Composite row made of a name label, an input field and a unit label, all configured from XML
 * attributes. Each constructor inflates the row layout and fills it from those attributes. By
 * default the input takes decimal numbers and gets an EditTextInputFilter built with a maximum
 * value. getEditInput reads back the trimmed text, and setEditInputHint replaces the field's text.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrelix.lib_common.R;

/**
 * 带名称、输入框和单位的自定义控件
 */

public class NoFlagEditTextView extends RelativeLayout {

    private EditText etInput;

    /**
     * Inflates the row with default attribute values.
     */
    public NoFlagEditTextView(Context context) {
        super(context);
        // With null attrs every attribute falls back to its default, so the name and unit labels
        // and the hint stay empty.
        initParams(context, null);
    }

    public NoFlagEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initParams(context, attrs);
    }

    public NoFlagEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
    }

    private void initParams(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_edit_text_view_no_flag, null);
        TextView txtName = view.findViewById(R.id.tv_txt_name);
        etInput = view.findViewById(R.id.et_input);
        TextView txtUnit = view.findViewById(R.id.tv_txt_unit);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoFlagEditTextView);

        // The inflated row is only added to this layout inside this check.
        if (typedArray != null) {
            String name = typedArray.getString(R.styleable.NoFlagEditTextView_noFlStationName);
            String hint = typedArray.getString(R.styleable.NoFlagEditTextView_noFlInputEditHint);
            String unit = typedArray.getString(R.styleable.NoFlagEditTextView_noFlUnitName);
            // The input type defaults to decimal numbers, and the maximum value handed to the
            // filter defaults to 999.
            int type = typedArray.getInt(R.styleable.NoFlagEditTextView_noFlInputEditType, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            int maxNum = typedArray.getInt(R.styleable.NoFlagEditTextView_noInputEditMaxValue, 999);
            InputFilter[] filters = {new EditTextInputFilter(maxNum)};
            etInput.setFilters(filters);
            txtName.setText(name);
            etInput.setHint(hint);
            etInput.setInputType(type);
            txtUnit.setText(unit);
            addView(view);
            typedArray.recycle();
        }
    }

    public String getEditInput() {
        // Returns null, not an empty string, when the field is empty or holds only whitespace;
        // e.g. "  12 " gives "12".
        return TextUtils.isEmpty(etInput.getText().toString().trim()) ? null : etInput.getText().toString().trim();
    }

    /**
     * Despite its name, this sets the field's text rather than its hint, and it does nothing
     * before the field exists.
     */
    public void setEditInputHint(String num) {
        if (etInput != null) {
            etInput.setText(num);
        }
    }
}
