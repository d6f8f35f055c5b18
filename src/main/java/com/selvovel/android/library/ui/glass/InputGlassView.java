/*
 * Extends SelectGlassView with a bottom input strip and a guide line of text, both inflated from
 * l_glass_input into the inherited mBottomContainer when loadLayout runs. init reads the
 * InputGlassView styled attributes and forwards each set value to the public setters. Those
 * setters write straight to three child views (mBottomText, mGuideText and mGlassInputRootLayout),
 * so addBottomTextView must have assigned them before any setter is called. The show and hide
 * methods flip a boolean flag together with the matching view's visibility, and the flag decides
 * whether a later call does anything.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.selvovel.android.library.ui.R;

/**
 * 选择输入界面
 */
public class InputGlassView extends SelectGlassView
{
    /**
     * Mirrors whether mGlassInputLayout is VISIBLE; showBottomText and hideBottomText read and
     * write it, so changing the view's visibility directly leaves this flag stale.
     */
    public boolean isShowBottom;
    /**
     * Mirrors whether mGuideText is VISIBLE, kept in step by showBottomGuide and hideBottomGuide
     * in the same way.
     */
    public boolean isShowGuide;
    /**
     * Holds the value returned by the two-argument inflate, which attaches the layout and returns
     * the root passed in (mBottomContainer), so bottom padding and margin setters act on that
     * container.
     */
    public View mGlassInputRootLayout;
    /**
     * The strip that showBottomText and hideBottomText toggle; it is the first view inside the
     * inflated layout with id_bottom_text_layout.
     */
    public View mGlassInputLayout;
    public TextView mBottomText;
    public ImageView mBottomLeftImg;
    public ImageView mBottomRightImg;
    public TextView mGuideText;

    public InputGlassView(Context context)
    {
        super(context);
    }

    public InputGlassView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Reads the InputGlassView attributes only after super.init, relying on the child views
     * already being assigned when super.init returns; every branch skips a value that reads as
     * zero, so zero-valued attributes fall back to the layout's defaults.
     */
    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        // Views built in code pass null attrs, and then only the defaults set by addBottomTextView
        // apply.
        if (attrs == null) {
            return;
        }

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.InputGlassView);

        String bottomText = array.getString(R.styleable.InputGlassView_bottomText);
        if (bottomText != null) {
            setBottomText(bottomText);
        }

        // getDimension has already converted dp or sp to pixels, and 0 stands for "not given".
        float bottomTextSize = array.getDimension(R.styleable.InputGlassView_bottomTextSize, 0);
        if (bottomTextSize != 0) {
            // COMPLEX_UNIT_PX stops the already-converted pixel value from being scaled a second
            // time.
            setBottomTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
        }

        // A reference such as @drawable or @color gives a nonzero resource id and is applied as a
        // background resource; a literal like #FF0000 gives id 0 and falls through to getColor,
        // which returns 0xFFFF0000.
        int bottomTextBackground = array.getResourceId(R.styleable.InputGlassView_bottomTextBackgroundColor, 0);
        if (bottomTextBackground != 0) {
            setBottomBackgroundResource(bottomTextBackground);
        } else {
            bottomTextBackground = array.getColor(R.styleable.InputGlassView_bottomTextBackgroundColor, 0);
            // A literal fully transparent colour (0) cannot be told apart from "not given" and is
            // ignored.
            if (bottomTextBackground != 0) {
                setBottomBackgroundColor(bottomTextBackground);
            }
        }

        // When the attribute is absent the text defaults to R.color.white; only a colour of
        // exactly 0 skips the call.
        int bottomTextColor = array.getColor(R.styleable.InputGlassView_bottomTextColor, getResources().getColor(R.color.white));
        if (bottomTextColor != 0) {
            setBottomTextColor(bottomTextColor);
        }

        // A max-lines value of 0 is treated as unset, so the TextView keeps its own limit.
        int bottomTextMaxLines = array.getInt(R.styleable.InputGlassView_bottomTextMaxLines, 0);
        if (bottomTextMaxLines != 0) {
            setBottomTextMaxLines(bottomTextMaxLines);
        }

        // Applied on every init, so without the attribute the gravity is always reset to
        // Gravity.START.
        setBottomTextGravity(array.getInt(R.styleable.InputGlassView_bottomTextGravity, Gravity.START));

        // The all-sides padding goes first so the per-side values below can override single edges;
        // each one rereads the current padding to keep the other edges. Example:
        // bottomLayoutPadding 8px plus PaddingTop 16px gives left 8, top 16, right 8, bottom 8.
        int padding = (int) array.getDimension(R.styleable.InputGlassView_bottomLayoutPadding, 0);
        if (padding != 0) {
            setBottomLayoutPadding(padding, padding, padding, padding);
        }
        padding = (int) array.getDimension(R.styleable.InputGlassView_bottomLayoutPaddingTop, 0);
        if (padding != 0) {
            setBottomLayoutPadding(mGlassInputRootLayout.getPaddingLeft(), padding, mGlassInputRootLayout.getPaddingRight(), mGlassInputRootLayout.getPaddingBottom());
        }
        padding = (int) array.getDimension(R.styleable.InputGlassView_bottomLayoutPaddingBottom, 0);
        if (padding != 0) {
            setBottomLayoutPadding(mGlassInputRootLayout.getPaddingLeft(), mGlassInputRootLayout.getPaddingTop(), mGlassInputRootLayout.getPaddingRight(), padding);
        }
        // setBottomLayoutPadding passes its first and third arguments to setPadding as left and
        // right, so Start and End set the left and right padding even in right-to-left layouts.
        padding = (int) array.getDimension(R.styleable.InputGlassView_bottomLayoutPaddingStart, 0);
        if (padding != 0) {
            setBottomLayoutPadding(padding, mGlassInputRootLayout.getPaddingTop(), mGlassInputRootLayout.getPaddingRight(), mGlassInputRootLayout.getPaddingBottom());
        }
        padding = (int) array.getDimension(R.styleable.InputGlassView_bottomLayoutPaddingEnd, 0);
        if (padding != 0) {
            setBottomLayoutPadding(mGlassInputRootLayout.getPaddingLeft(), mGlassInputRootLayout.getPaddingTop(), padding, mGlassInputRootLayout.getPaddingBottom());
        }

        // The float is truncated by the cast, so 10.7px becomes 10 and anything under 1px becomes
        // 0.
        float bottomTextLayoutMargin = array.getDimension(R.styleable.InputGlassView_bottomLayoutMargin, 0);
        if (bottomTextLayoutMargin != 0) {
            setBottomLayoutMargin((int) bottomTextLayoutMargin);
        }

        // hasValue lets an explicit 0 clear a single edge here, while the all-sides, Start and End
        // margins are applied only when nonzero.
        if (array.hasValue(R.styleable.InputGlassView_bottomLayoutMarginLeft)) {
            setBottomLayoutMarginLeft((int) array.getDimension(R.styleable.InputGlassView_bottomLayoutMarginLeft, 0));
        }
        if (array.hasValue(R.styleable.InputGlassView_bottomLayoutMarginTop)) {
            setBottomLayoutMarginTop((int) array.getDimension(R.styleable.InputGlassView_bottomLayoutMarginTop, 0));
        }
        if (array.hasValue(R.styleable.InputGlassView_bottomLayoutMarginRight)) {
            setBottomLayoutMarginRight((int) array.getDimension(R.styleable.InputGlassView_bottomLayoutMarginRight, 0));
        }
        if (array.hasValue(R.styleable.InputGlassView_bottomLayoutMarginBottom)) {
            setBottomLayoutMarginBottom((int) array.getDimension(R.styleable.InputGlassView_bottomLayoutMarginBottom, 0));
        }
        // Start and End run after the positional margins, and MarginLayoutParams resolves them
        // against the layout direction during layout.
        bottomTextLayoutMargin = array.getDimension(R.styleable.InputGlassView_bottomLayoutMarginStart, 0);
        if (bottomTextLayoutMargin != 0) {
            setBottomLayoutMarginStart((int) bottomTextLayoutMargin);
        }
        bottomTextLayoutMargin = array.getDimension(R.styleable.InputGlassView_bottomLayoutMarginEnd, 0);
        if (bottomTextLayoutMargin != 0) {
            setBottomLayoutMarginEnd((int) bottomTextLayoutMargin);
        }

        // Releases the TypedArray; no attribute may be read after this line.
        array.recycle();
    }


    @Override
    public ViewGroup loadLayout(ViewGroup parent) {
        // The base layout must exist before the bottom area is added, and the caller still
        // receives the root built by the superclass.
        ViewGroup rootLayout = super.loadLayout(parent);
        addBottomTextView();
        return rootLayout;
    }

    private void addBottomTextView() {
        // Attaching to mBottomContainer places the input strip inside the area the superclass
        // reserved for it.
        mGlassInputRootLayout = LayoutInflater.from(getContext()).inflate(R.layout.l_glass_input, mBottomContainer);
        mGlassInputLayout = mGlassInputRootLayout.findViewById(R.id.id_bottom_text_layout);
        // setMinimumHeight takes pixels, so this floor is not density-scaled and looks smaller on
        // dense screens.
        mGlassInputLayout.setMinimumHeight((int) 80);
        mBottomLeftImg = mGlassInputRootLayout.findViewById(R.id.id_glass_input_left_img);
        mBottomRightImg = mGlassInputRootLayout.findViewById(R.id.id_glass_input_right_img);
        mBottomText = mGlassInputRootLayout.findViewById(R.id.id_glass_input_edit);
        mGuideText = mGlassInputRootLayout.findViewById(R.id.id_glass_input_before_prompt);
        // Both parts start hidden with their flags false; INVISIBLE keeps their space in the
        // layout, unlike GONE.
        isShowBottom = false;
        isShowGuide = false;
        mGlassInputLayout.setVisibility(INVISIBLE);
        mGuideText.setVisibility(INVISIBLE);
    }

    /**
     * 左边按钮
     *
     * @param drawableId
     */
    public void setLeftImage(@DrawableRes int drawableId) {
        mBottomLeftImg.setImageResource(drawableId);
    }

    /**
     * 右边按钮
     *
     * @param drawableId
     */
    public void setRightImage(@DrawableRes int drawableId) {
        mBottomRightImg.setImageResource(drawableId);
    }

    /**
     * 显示底部文字
     */
    public void showBottomText() {
        // The flag guard makes repeated calls no-ops; if the flag and the real visibility drift
        // apart, the call is skipped.
        if (!isShowBottom) {
            isShowBottom = true;
            mGlassInputLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏底部文字
     */
    public void hideBottomText() {
        if (isShowBottom) {
            isShowBottom = false;
            mGlassInputLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 是否显示底部文字
     *
     * @return
     */
    public boolean isShowBottomText() {
        return isShowBottom;
    }

    /**
     * 获取底部文字
     *
     * @return
     */
    public String getBottomText() {
        // Converts whatever CharSequence the TextView holds (styled or editable) into a plain
        // String copy.
        return mBottomText.getText().toString();
    }

    /**
     * 设置底部文字
     *
     * @param text
     */
    public void setBottomText(CharSequence text) {
        // Passing an int picks the @StringRes overload below, which resolves a string resource
        // instead of showing the number.
        mBottomText.setText(text);
    }

    /**
     * 设置底部文字
     *
     * @param id
     */
    public void setBottomText(@StringRes int id) {
        mBottomText.setText(id);
    }

    /**
     * 设置底部文字字体大小
     *
     * @param unit
     * @param size
     */
    public void setBottomTextSize(int unit, float size) {
        // unit is a TypedValue constant such as COMPLEX_UNIT_SP; init passes COMPLEX_UNIT_PX with
        // a converted size.
        mBottomText.setTextSize(unit, size);
    }

    /**
     * 设置底部文字颜色
     *
     * @param color
     */
    public void setBottomTextColor(int color) {
        // Takes a packed ARGB value like those init reads with getColor.
        mBottomText.setTextColor(color);
    }

    /**
     * 设置底部文字最大行数
     *
     * @param val
     */
    public void setBottomTextMaxLines(int val) {
        mBottomText.setMaxLines(val);
    }

    /**
     * 设置底部文字对齐方式
     *
     * @param gravity
     */
    public void setBottomTextGravity(int gravity) {
        mBottomText.setGravity(gravity);
    }

    /**
     * 设置底部文字内边距
     *
     * @param start
     * @param top
     * @param end
     * @param bottom
     */
    public void setBottomTextPadding(int start, int top, int end, int bottom) {
        // setPadding is positional, so start and end are applied as left and right whatever the
        // layout direction.
        mBottomText.setPadding(start, top, end, bottom);
    }

    /**
     * 设置底部文字背景色
     *
     * @param color
     */
    public void setBottomBackgroundColor(@ColorInt int color) {
        mBottomText.setBackgroundColor(color);
    }

    /**
     * 设置底部文字背景色
     *
     * @param resId
     */
    public void setBottomBackgroundResource(@DrawableRes int resId) {
        // A resource id of 0 removes the background, which is why init calls this only for nonzero
        // ids.
        mBottomText.setBackgroundResource(resId);
    }

    /**
     * 设置底部文字提示
     *
     * @param hint
     */
    public void setBottomTextHint(CharSequence hint) {
        mBottomText.setHint(hint);
    }

    /**
     * 设置底部文字提示
     *
     * @param id
     */
    public void setBottomTextHint(@StringRes int id) {
        mBottomText.setHint(id);
    }

    /**
     * 设置底部文字提示颜色
     *
     * @param color
     */
    public void setBottomTextHintColor(@ColorInt int color) {
        mBottomText.setHintTextColor(color);
    }

    /**
     * 设置底部文字样式
     *
     * @param style
     */
    public void setBottomTextStyle(int style) {
        // style is a Typeface style constant such as Typeface.BOLD applied to the default family;
        // setting it on the paint changes drawing only and does not go through
        // TextView.setTypeface.
        TextPaint paint = mBottomText.getPaint();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }

    /**
     * 设置底部文字外边距
     *
     * @param margin
     */
    public void setBottomTextMargin(int margin) {
        // The cast requires mBottomText's parent to supply MarginLayoutParams, otherwise a
        // ClassCastException is thrown; setLayoutParams writes the edited params back so a new
        // layout pass runs.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        mBottomText.setLayoutParams(layoutParams);
    }

    public void setBottomTextMarginLeft(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        layoutParams.leftMargin = val;
        mBottomText.setLayoutParams(layoutParams);
    }

    public void setBottomTextMarginTop(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        layoutParams.topMargin = val;
        mBottomText.setLayoutParams(layoutParams);
    }

    public void setBottomTextMarginBottom(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        layoutParams.bottomMargin = val;
        mBottomText.setLayoutParams(layoutParams);
    }

    public void setBottomTextMarginRight(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        layoutParams.rightMargin = val;
        mBottomText.setLayoutParams(layoutParams);
    }

    public void setBottomTextMarginStart(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        // Start and end margins are resolved to left or right from the layout direction when the
        // view is laid out.
        layoutParams.setMarginStart(val);
        mBottomText.setLayoutParams(layoutParams);
    }

    public void setBottomTextMarginEnd(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        layoutParams.setMarginEnd(val);
        mBottomText.setLayoutParams(layoutParams);
    }

    /**
     * 设置底部区域外边距
     *
     * @param margin
     */
    public void setBottomLayoutMargin(int margin) {
        // Margins here go on the params that mBottomContainer's own parent assigned, so they move
        // the whole bottom area, and the same MarginLayoutParams cast rule applies.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        mGlassInputRootLayout.setLayoutParams(layoutParams);
    }

    public void setBottomLayoutMarginLeft(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        layoutParams.leftMargin = val;
        mGlassInputRootLayout.setLayoutParams(layoutParams);
    }

    public void setBottomLayoutMarginTop(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        layoutParams.topMargin = val;
        mGlassInputRootLayout.setLayoutParams(layoutParams);
    }

    public void setBottomLayoutMarginBottom(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        layoutParams.bottomMargin = val;
        mGlassInputRootLayout.setLayoutParams(layoutParams);
    }

    public void setBottomLayoutMarginRight(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        layoutParams.rightMargin = val;
        mGlassInputRootLayout.setLayoutParams(layoutParams);
    }

    public void setBottomLayoutMarginStart(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        layoutParams.setMarginStart(val);
        mGlassInputRootLayout.setLayoutParams(layoutParams);
    }

    public void setBottomLayoutMarginEnd(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        layoutParams.setMarginEnd(val);
        mGlassInputRootLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置底部区域内边距
     *
     * @param start
     * @param top
     * @param end
     * @param bottom
     */
    public void setBottomLayoutPadding(int start, int top, int end, int bottom) {
        // Positional like setPadding: the first argument is left and the third is right.
        mGlassInputRootLayout.setPadding(start, top, end, bottom);
    }

    /**
     * 是否显示下方的说明提示
     *
     * @return
     */
    public boolean isShowBottomGuide() {
        return isShowGuide;
    }
    /**
     * 显示下方的说明提示
     */
    public void showBottomGuide() {
        // The guide methods mirror the bottom-text ones but act on mGuideText, whose visibility is
        // tracked by isShowGuide.
        if (!isShowGuide) {
            isShowGuide = true;
            mGuideText.setVisibility(VISIBLE);
        }
    }

    /**
     * 不显示下方的说明提示
     */
    public void hideBottomGuide() {
        if (isShowGuide) {
            isShowGuide = false;
            mGuideText.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置说明提示文字
     *
     * @param text
     */
    public void setGuideText(CharSequence text) {
        // As with the bottom text, an int argument selects the string-resource overload.
        mGuideText.setText(text);
    }

    /**
     * 设置说明提示文字
     *
     * @param id
     */
    public void setGuideText(@StringRes int id) {
        mGuideText.setText(id);
    }

    /**
     * 设置说明提示提示
     *
     * @param hint
     */
    public void setGuideTextHint(CharSequence hint) {
        mGuideText.setHint(hint);
    }

    /**
     * 设置说明提示提示
     *
     * @param id
     */
    public void setGuideTextHint(@StringRes int id) {
        mGuideText.setHint(id);
    }

    /**
     * 设置说明提示文字字体大小
     *
     * @param unit
     * @param size
     */
    public void setGuideTextSize(int unit, float size) {
        mGuideText.setTextSize(unit, size);
    }

    /**
     * 设置说明提示文字颜色
     *
     * @param color
     */
    public void setGuideTextColor(int color) {
        mGuideText.setTextColor(color);
    }

    /**
     * 设置说明提示文字最大行数
     *
     * @param val
     */
    public void setGuideTextMaxLines(int val) {
        mGuideText.setMaxLines(val);
    }

    /**
     * 设置说明提示文字对齐方式
     *
     * @param gravity
     */
    public void setGuideTextGravity(int gravity) {
        mGuideText.setGravity(gravity);
    }

    /**
     * 设置说明提示文字内边距
     *
     * @param start
     * @param top
     * @param end
     * @param bottom
     */
    public void setGuideTextPadding(int start, int top, int end, int bottom) {
        mGuideText.setPadding(start, top, end, bottom);
    }

    /**
     * 设置说明提示文字背景色
     *
     * @param color
     */
    public void setGuideBackgroundColor(@ColorInt int color) {
        mGuideText.setBackgroundColor(color);
    }

    /**
     * 设置说明提示文字背景色
     *
     * @param resId
     */
    public void setGuideBackgroundResource(@DrawableRes int resId) {
        mGuideText.setBackgroundResource(resId);
    }

    /**
     * 设置说明提示文字提示颜色
     *
     * @param color
     */
    public void setGuideTextHintColor(@ColorInt int color) {
        mGuideText.setHintTextColor(color);
    }

    /**
     * 设置说明提示文字样式
     *
     * @param style
     */
    public void setGuideTextStyle(int style) {
        TextPaint paint = mGuideText.getPaint();
        // Same paint-level typeface change as setBottomTextStyle, applied to the guide text.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }

    /**
     * 设置说明提示文字外边距
     *
     * @param margin
     */
    public void setGuideTextMargin(int margin) {
        // Same MarginLayoutParams precondition as the bottom-text margin setters, applied to
        // mGuideText's parent params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        mGuideText.setLayoutParams(layoutParams);
    }

    public void setGuideTextMarginLeft(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        layoutParams.leftMargin = val;
        mGuideText.setLayoutParams(layoutParams);
    }

    public void setGuideTextMarginTop(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        layoutParams.topMargin = val;
        mGuideText.setLayoutParams(layoutParams);
    }

    public void setGuideTextMarginBottom(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        layoutParams.bottomMargin = val;
        mGuideText.setLayoutParams(layoutParams);
    }

    public void setGuideTextMarginRight(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        layoutParams.rightMargin = val;
        mGuideText.setLayoutParams(layoutParams);
    }

    public void setGuideTextMarginStart(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        layoutParams.setMarginStart(val);
        mGuideText.setLayoutParams(layoutParams);
    }

    public void setGuideTextMarginEnd(int val) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        layoutParams.setMarginEnd(val);
        mGuideText.setLayoutParams(layoutParams);
    }

    /**
     * 设置说明提示文字图标间距
     *
     * @param start
     */
    public void setGuideCompoundDrawablePadding(int start) {
        // Sets the gap in pixels between the guide text and any compound drawables set by
        // setGuideCompoundDrawable.
        mGuideText.setCompoundDrawablePadding(start);
    }

    /**
     * 设置说明提示文字图标
     *
     * @param start
     * @param top
     * @param end
     * @param bottom
     */
    public void setGuideCompoundDrawable(int start, int top, int end, int bottom) {
        // Each argument is a drawable resource id for the left, top, right and bottom edges in
        // that order, 0 meaning none; each drawable is sized to its intrinsic bounds.
        mGuideText.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
    }
}
