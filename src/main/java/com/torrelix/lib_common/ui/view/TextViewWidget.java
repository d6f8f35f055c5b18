/*
 * Builds a row with left text, an optional left icon, right text and a right image. It inflates a
 * layout, styles its parts from the TextViewWidget XML attributes and adds the inflated view as a
 * child. Every constructor runs initView, so both TextView fields are assigned before setLeftText
 * or setmRightTxt can be called.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class TextViewWidget extends RelativeLayout {

    TextView mName;
    TextView mRightTxt;

    public TextViewWidget(Context context) {
        super(context);
        // With no attribute set, every value read below falls back to the default given with it.
        initView(context, null);
    }

    public TextViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TextViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        View view = View.inflate(context, R.layout.item_textview_widget, null);
        mName = view.findViewById(R.id.tv_left_txt);
        mRightTxt = view.findViewById(R.id.tv_right_txt);
        ImageView imageView = view.findViewById(R.id.iv_right_img);
        ImageView leftImage = view.findViewById(R.id.iv_left_icon);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewWidget);
        String leftText = typedArray.getString(R.styleable.TextViewWidget_leftText);
        String rightText = typedArray.getString(R.styleable.TextViewWidget_rightText);
        boolean rightTextShow = typedArray.getBoolean(R.styleable.TextViewWidget_rightTextShow, false);
        int textColor = typedArray.getColor(R.styleable.TextViewWidget_leftTextColor, context.getResources().getColor(R.color.gray_333333));
        // The default is the inflated TextView's current size, which is already in pixels.
        float textSize = typedArray.getDimension(R.styleable.TextViewWidget_leftTextSize, mName.getTextSize());
        // This value is applied as left padding inside the text view, not as a layout margin.
        int textMargin = (int) typedArray.getDimension(R.styleable.TextViewWidget_leftTextMargin, 0);
        int leftImageId = typedArray.getResourceId(R.styleable.TextViewWidget_leftImage, R.mipmap.icon_user_invite);
        int leftImageMargin = (int) typedArray.getDimension(R.styleable.TextViewWidget_leftImageMargin, 0);
        // The raw integer goes straight to setVisibility, so the attribute must hold View
        // constants: 0 shows, 4 hides and 8 removes the icon. The default of 0 shows it.
        int leftImageVisible = typedArray.getInteger(R.styleable.TextViewWidget_leftImageVisible, 0);
        // Width and height default to 0, so a visible icon has no size unless both attributes are
        // given.
        int leftImageWidth = (int) typedArray.getDimension(R.styleable.TextViewWidget_leftImageWidth, 0);
        int leftImageHeight = (int) typedArray.getDimension(R.styleable.TextViewWidget_leftImageHeight, 0);
        int rightImageId = typedArray.getResourceId(R.styleable.TextViewWidget_rightImage, R.mipmap.icon_arrow_right);
        // All reads are finished here, because the TypedArray must not be touched after recycle.
        typedArray.recycle();

        if (rightTextShow) {
            mRightTxt.setVisibility(View.VISIBLE);
        } else {
            mRightTxt.setVisibility(View.GONE);
        }
        mRightTxt.setText(rightText);
        mName.setText(leftText);
        // Both possible sizes are pixel values, so the PX unit keeps them unscaled, whereas SP
        // would apply font scaling a second time.
        mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mName.setTextColor(textColor);
        mName.setPadding(textMargin, 0, 0, 0);

        // These new params replace whatever the layout file set for the icon, including any
        // alignment rules.
        RelativeLayout.LayoutParams params = new LayoutParams(leftImageWidth, leftImageHeight);
        params.setMargins(leftImageMargin, 0, 0, 0);
        leftImage.setLayoutParams(params);
        // Both images are set as backgrounds, so they stretch to the view bounds.
        leftImage.setBackgroundResource(leftImageId);
        leftImage.setVisibility(leftImageVisible);
        imageView.setBackgroundResource(rightImageId);

        addView(view);
    }

    public void setLeftText(String text) {
        mName.setText(text);
    }

    /**
     * This changes only the text; with rightTextShow false the right text stays hidden.
     */
    public void setmRightTxt(String text) {
        mRightTxt.setText(text);
    }


}
