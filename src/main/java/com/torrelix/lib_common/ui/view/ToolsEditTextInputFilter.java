/*
 * Restricts typed input to a numeric amount with at most one decimal point, a capped number of
 * decimals and a value no greater than mMaxValue. filter returns the text to insert, an empty
 * string to reject the edit, or a replacement such as "0." or "0".
 */
package com.torrelix.lib_common.ui.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* ToolsEditTextInputFilter: 输入金额限制（可控制小数位数）
*/
public class ToolsEditTextInputFilter implements InputFilter {

    private static final String POINTER = ".";
    private int mMaxValue = 999999;
    private final int MAX_VALUE = 999999;
    private Pattern mPattern;
    /**
     * The maximum number of digits after the point, read on each filter call.
     */
    public int POINTER_LENGTH= 2;
    /**
     * The pattern is compiled from this string, so changes take effect only through setRegular.
     */
    public String regular="([0-9]|\\.)*";


    public ToolsEditTextInputFilter(int max) {
        mMaxValue=max;
        mPattern = Pattern.compile(regular);
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destText = dest.toString();
        String sourceText = source.toString();
        //空，直接保存
        if (TextUtils.isEmpty(sourceText)) {
            // For deleting "5" from "5.3", the edit starts at 0 with the dot at index 1, so
            // returning "0" leaves "0.3" rather than ".3".
            if (dstart == 0 && destText.indexOf(POINTER) == 1) {
                return "0";
            }
            return "";
        }

        //非空，判断match
        Matcher matcher = mPattern.matcher(source);

        //已经存在小数点的情况下，只能输入数字
        if (destText.contains(POINTER)) {
            //只能输入：数字，小数点
            if (!matcher.matches()) {
                return "";
            } else {
                //已经存在小数点，还要输入小数点
                if (POINTER.contentEquals(source)) {
                    return "";
                }

                //判断小数点后面的位数,
                int index = destText.indexOf(POINTER);
                // Counts the dot plus the digits after it: "1.2" gives 2 and still accepts a
                // digit, while "1.23" gives 3, which exceeds 2 and blocks typing behind the point.
                int length = destText.trim().length() - index;
                if (length > POINTER_LENGTH) {
                    if (dstart > index) {
                        //小数点后的位数已达上限
                        //如果光标在小数点的后面，直接不让输入
                        return "";
                    }
                }
            }
        } else {
            //不存在小数点
            if (!matcher.matches()) {
                return "";
            } else {
                //如果首位输入小数点，前面补0
                if (POINTER.contentEquals(source) && dstart == 0) {
                    // Typing "." into the start of the field inserts "0." instead.
                    return "0.";
                }
            }
        }
        //超过最大值，不让输入
        String newText = destText.substring(0, dstart) + source.subSequence(start, end) + destText.substring(dend);
        try {
            if (Double.parseDouble(newText) > mMaxValue) {
                return "";
            }
        } catch (NumberFormatException ignored) {
        }
        return sourceText;
    }

    /**
     * 设置要显示的几位小数
     */
    public void setPointerLength(Integer pointerLength) {
        this.POINTER_LENGTH = pointerLength;
    }

    /**
     * 设置正则表达式
     */
    public void setRegular(String regular) {
        this.regular = regular;
        mPattern = Pattern.compile(regular);
    }
}
