/*
 * A vertical LinearLayout that builds its own two children in code, a TextView filling the space
 * above and an ImageView below it, then styles them from XML attributes. Both constructors call
 * loadLayout before init, because the margin setters init uses cast and edit the layout params
 * that loadLayout gives each child. init reads the PopGlassView styleable and applies most
 * attributes only when they are present or nonzero, then recycles the TypedArray. The public
 * setters forward to the text view or the icon, so the same properties can be changed at runtime.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovel.android.library.ui.Dimension;
import com.selvovel.android.library.ui.R;

public class PopGlassView extends LinearLayout {
    /**
     * Both children are created in loadLayout and are null until it runs; callers may reach them
     * directly.
     */
    public ImageView icon;
    public TextView textView;

    public PopGlassView(Context context) {
        super(context);
        loadLayout(this);
        init(null);
    }

    public PopGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLayout(this);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // With no attributes, as from the code-only constructor, the children keep the defaults
        // set in loadLayout.
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PopGlassView);
        String str_tmp;
        int str_res;
        int i_tmp = -1;
        float f_tmp = 0;

        if ((str_tmp = a.getString(R.styleable.PopGlassView_text)) != null) {
            setText(str_tmp);
        }

        if ((str_tmp = a.getString(R.styleable.PopGlassView_hint)) != null) {
            setHint(str_tmp);
        }

        // Zero serves as the unset value, so a textSize of exactly 0 in XML is ignored;
        // getDimension has already converted it to pixels, hence COMPLEX_UNIT_PX.
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_textSize, 0f))) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, f_tmp);
        }

        // A fully transparent color such as #00000000 reads as 0 and is skipped like a missing
        // attribute.
        if (0 != (i_tmp = a.getColor(R.styleable.PopGlassView_textColor, 0))) {
            setTextColor(i_tmp);
        }

        if (0 != (i_tmp = a.getColor(R.styleable.PopGlassView_hintTextColor, 0))) {
            setHintTextColor(i_tmp);
        }

        // Applied even when absent, since the default 0 is the normal style.
        i_tmp = a.getInt(R.styleable.PopGlassView_textStyle, 0);
        setTextStyle(i_tmp);

        // a drawable resource takes precedence over a plain color
        if (0 != (str_res = a.getResourceId(R.styleable.PopGlassView_textBackgroundColor, 0))) {
            setTextBackgroundResource(str_res);
        } else if (0 != (i_tmp = a.getColor(R.styleable.PopGlassView_textBackgroundColor, 0))) {
            setTextBackgroundColor(i_tmp);
        }

        // setTextMargin writes all four sides, so it must run before the per-side attributes
        // below, which then overwrite single sides.
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_textMargin, 0))) {
            setTextMargin((int) f_tmp);
        }

        // Top and bottom margins are applied only when set, so each side keeps textMargin's value
        // when its own attribute is absent.
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_textTextMarginTop, 0))) {
            setTextMarginTop((int) f_tmp);
        }
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_textTextMarginBottom, 0))) {
            setTextMarginBottom((int) f_tmp);
        }

        // A start or end margin, once set, overrides the left or right value that textMargin wrote
        // when the layout resolves direction.
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_textTextMarginStart, 0))) {
            setTextMarginStart((int) f_tmp);
        }
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_textTextMarginEnd, 0))) {
            setTextMarginEnd((int) f_tmp);
        }

        // Icon init start
        setIconResource(a.getResourceId(R.styleable.PopGlassView_icon, 0));
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_iconMarginTop, 0))) {
            setIconMarginTop((int) f_tmp);
        }
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_iconMarginBottom, 0))) {
            setIconMarginBottom((int) f_tmp);
        }
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_iconMarginStart, 0))) {
            setIconMarginStart((int) f_tmp);
        }
        if (0 != (f_tmp = a.getDimension(R.styleable.PopGlassView_iconMarginEnd, 0))) {
            setIconMarginEnd((int) f_tmp);
        }

        // Must follow the last read; the TypedArray may not be used after recycling.
        a.recycle();
    }

    /**
     * Adds the children to the given parent, which both constructors pass as this; text is added
     * first so the icon stacks below it, and null is returned.
     */
    public ViewGroup loadLayout(ViewGroup parent) {
        setOrientation(VERTICAL);
        icon = new ImageView(getContext());
        textView = new TextView(getContext());

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0
        );

        // With MATCH_PARENT height and weight 1 the text gets what the icon leaves: in an exact
        // 200px view with a 48px icon and 10px top margin, excess is 200 minus 258, so text gets
        // 200 minus 58, which is 142px.
        textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        textParams.gravity = Gravity.CENTER;
        textParams.weight = 1;
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        Dimension.dip2px(3, getContext());

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A raw pixel value, not converted from dp; an iconMarginTop attribute replaces it.
        iconParams.topMargin = 10;
        // A vertical LinearLayout uses only the horizontal part of a child's gravity, so the icon
        // is centered across while its place below the text comes from add order.
        iconParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(iconParams);
        parent.addView(textView);
        parent.addView(icon);
        return null;
    }

    public void setIconDrawable(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
    }

    public void setIconBitmap(Bitmap bitmap) {
        this.icon.setImageBitmap(bitmap);
    }

    public void setIconResource(int resId) {
        this.icon.setImageResource(resId);
    }

    public void setIconMarginEnd(int marginEnd) {
        // The cast holds because loadLayout assigned LinearLayout.LayoutParams, a
        // MarginLayoutParams subclass; setting the params again makes the view lay out with the
        // new margin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.icon.getLayoutParams();
        params.setMarginEnd(marginEnd);
        this.icon.setLayoutParams(params);
    }

    public void setIconMarginStart(int marginStart) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.icon.getLayoutParams();
        params.setMarginStart(marginStart);
        this.icon.setLayoutParams(params);
    }

    public void setIconMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.icon.getLayoutParams();
        params.topMargin = marginTop;
        this.icon.setLayoutParams(params);
    }

    public void setIconMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.icon.getLayoutParams();
        params.bottomMargin = margin;
        this.icon.setLayoutParams(params);
    }

    public void setText(int resId){
        this.textView.setText(resId);
    }

    public void setText(CharSequence text) {
        this.textView.setText(text);
    }

    public void setHint(int resId) {
        this.textView.setHint(resId);
    }

    public void setHint(CharSequence hint) {
        this.textView.setHint(hint);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        this.textView.setHintTextColor(color);
    }

    public void setTextBackgroundResource(int resId) {
        this.textView.setBackgroundResource(resId);
    }

    public void setTextBackgroundColor(int color){
        this.textView.setBackgroundColor(color);
    }

    public void setTextMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        // Sets left, top, right and bottom to the same value in absolute sides, not start and end.
        params.setMargins(margin, margin, margin, margin);
        this.textView.setLayoutParams(params);
    }

    public void setTextMarginStart(int marginStart) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        params.setMarginStart(marginStart);
        this.textView.setLayoutParams(params);
    }

    public void setTextMarginEnd(int marginEnd) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        params.setMarginEnd(marginEnd);
        this.textView.setLayoutParams(params);
    }

    public void setTextMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        params.topMargin = marginTop;
        this.textView.setLayoutParams(params);
    }

    public void setTextMarginBottom(int marginBottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.textView.getLayoutParams();
        params.bottomMargin = marginBottom;
        this.textView.setLayoutParams(params);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        this.textView.setPadding(left, top, right, bottom);
    }

    /**
     * unit is a TypedValue complex unit, for example COMPLEX_UNIT_SP with 14 for 14sp.
     */
    public void setTextSize(int unit, float size){
        this.textView.setTextSize(unit, size);
    }

    public void setTextStyle(int style){
        // style takes the Typeface style constants, e.g. 3 gives bold italic; the typeface goes
        // onto the paint directly, and this method itself calls neither requestLayout nor
        // invalidate.
        this.textView.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }
}
