/*
 * Builds a labeled input row by inflating a layout with a title, an edit box and a unit label,
 * setting them from XML attributes, and attaching the result to itself. Every constructor goes
 * through initParams, so the edit box is ready before any getter or setter is called. The public
 * methods then read, clear or retype that one box.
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

import com.torrelix.lib_common.R;

/**
 * 输入控件：左边有标题，右边有单位
 * */
public class ToolsEditTextView extends RelativeLayout {

    /**
     * Set once in initParams, and each public method works on it.
     */
    private EditText etInput;
    public ToolsEditTextView(Context context) {
        super(context);
        initParams(context, null);
    }
    private void initParams(Context context, AttributeSet attributeSet){
        View view = View.inflate(context, R.layout.view_tools_edit_text_view,null);
        TextView tvStationName = (TextView) view.findViewById(R.id.tv_txt_name);
        etInput = (EditText) view.findViewById(R.id.et_input);
        TextView tvUnitName = (TextView) view.findViewById(R.id.tv_txt_unit);

        // The one-argument constructor passes a null attribute set, so the default values in the
        // getters below apply.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EditTextView);
        if (typedArray != null){
            String stationName = typedArray.getString(R.styleable.EditTextView_stationName);
            String inputHintName = typedArray.getString(R.styleable.EditTextView_inputEditHint);
            String inputUnitName = typedArray.getString(R.styleable.EditTextView_unitName);
            // Without this attribute, input defaults to numbers that may include a decimal point.
            int inputType = typedArray.getInt(R.styleable.EditTextView_inputEditType, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            int maxValue = typedArray.getInt(R.styleable.EditTextView_inputEditMaxValue, 999999);
            int pointerLength = typedArray.getInt(R.styleable.EditTextView_pointerLength, 2);//小数点位数
            Boolean ishaveMinus = typedArray.getBoolean(R.styleable.EditTextView_isHaveMinus, false);
            ToolsEditTextInputFilter filter = new ToolsEditTextInputFilter(maxValue);
            filter.setPointerLength(pointerLength);
            // Replaces the filter's pattern with one that also accepts a single optional leading
            // minus, e.g. "-3.5". Without the flag, the filter keeps its own pattern.
            if (ishaveMinus) filter.setRegular("([0-9]|\\.)*|((-)?([0-9]|\\.)*)");
            InputFilter[] filters = {filter};
            etInput.setFilters(filters);
            tvStationName.setText(stationName);
            etInput.setHint(inputHintName);
            tvUnitName.setText(inputUnitName);
            etInput.setInputType(inputType);//设置输入框类型
            // The inflated row is attached only inside this branch, after all its parts are set
            // up.
            addView(view);
            // Recycled after the last read, because the TypedArray must not be used once it is
            // returned.
            typedArray.recycle();
        }
    }

    public ToolsEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context,attrs);
    }

    public ToolsEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
    }
    /**
     * 获取输入的编辑框的值
     **/
    public String getEditInput() {
        // Blank input gives null rather than an empty string. For example, "  " gives null and "
        // 12 " gives "12".
        return TextUtils.isEmpty(etInput.getText().toString().trim()) ? null : etInput.getText().toString().trim();
    }

    /**
     * 清空输入框内容
     */
    public void setEditEmpty() {
        etInput.setText("");
    }
    /**
     * 设置编辑框的类型
     * */
    public void setEditTextInputType(int type) {
        etInput.setInputType(type);
    }
}
