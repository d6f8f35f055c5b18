/*
 * Builds a glass-styled prompt panel holding three text views (title, subtitle and content) inside
 * the container that BaseGlassView's loadLayout returns. loadLayout creates the three TextViews
 * and adds them in that order. init then reads the PromptGlassView XML attributes and pushes each
 * value through the public setters, which forward straight to the matching TextView. Every getter
 * and setter dereferences those three fields, so they work only after loadLayout has created them.
 * Margin setters edit the view's current layout params and reapply them so the change takes
 * effect.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.selvovel.android.library.ui.R;

public class PromptGlassView extends BaseGlassView {

    /**
     * Public, so callers can style the views directly. All three stay null until loadLayout
     * creates them, and any getter or setter called before that throws NullPointerException.
     */
    public TextView mTitleText;
    public TextView mSubTitleText;
    public TextView mContentText;

    public PromptGlassView(Context context) {
        super(context);
    }

    public PromptGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns a String snapshot of the current text, so later edits to the TextView do not change
     * a value already returned.
     */
    public String getContentText() {
        return mContentText.getText().toString();
    }

    public String getSubTitleText() {
        return mSubTitleText.getText().toString();
    }

    public String getTitleText() {
        return mTitleText.getText().toString();
    }

    @Override
    public void init(AttributeSet attrs) {
        // The base attributes are handled first. Every setter called below dereferences the
        // TextViews, so they must already exist when this runs.
        super.init(attrs);
        // With no attributes, as in code-only construction, nothing more is configured and the
        // three views keep platform defaults.
        if (attrs == null) {
            return;
        }
        // This TypedArray is recycled at the end of the method, and every read must happen before
        // that point.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PromptGlassView);
        // These scratch variables are reused across all three sections. Each is reassigned before
        // it is read, so a title value never carries into the subtitle or content section.
        int margin = 0;
        float marginSize = 0;
        float textSize = 0;
        int color = 0;
        int padding = 0;

        String titleText = typedArray.getString(R.styleable.PromptGlassView_titleText);
        if (titleText != null) {
            setTitleText(titleText);
        }
        // getDimension has already converted dp or sp to pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling twice. For example, 16sp at density 2 and font scale 1
        // arrives as 32px. A size of 0 counts as unset.
        textSize = typedArray.getDimension(R.styleable.PromptGlassView_titleTextSize, 0);
        if (textSize != 0) {
            setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // A reference such as @drawable/x or @color/x gives a non-zero resource ID and goes
        // through setBackgroundResource. A literal like #80FFFFFF gives 0 here, so the value is
        // read as a color instead. A color of 0, which is fully transparent, is treated as not
        // set.
        int backgroundId = typedArray.getResourceId(R.styleable.PromptGlassView_titleTextBackgroundColor, 0);
        if (backgroundId != 0) {
            setTitleBackgroundResource(backgroundId);
        } else {
            color = typedArray.getColor(R.styleable.PromptGlassView_titleTextBackgroundColor, 0);
            if (color != 0) {
                setTitleBackgroundColor(color);
            }
        }
        // Falls back to the white color resource when the attribute is absent, so the title text
        // is white by default. Only an explicit value of 0 skips the call and leaves the
        // TextView's own color.
        color = typedArray.getColor(R.styleable.PromptGlassView_titleTextFontColor, getResources().getColor(R.color.white));
        if (color != 0) {
            setTitleTextColor(color);
        }
        // A single dimension pads all four sides. The cast truncates, so 10.7px becomes 10 and
        // anything under 1px counts as unset.
        padding = (int)typedArray.getDimension(R.styleable.PromptGlassView_titleTextPadding, 0);
        if (padding != 0) {
            setTitleTextPadding(padding, padding, padding, padding);
        }
        // The all-sides margin is applied before the per-side ones so they can override it. For
        // example, margin 8px plus marginTop 16px gives top 16 and 8 on the other three sides. The
        // zero test here runs on the float, so 0.5px passes and sets all margins to 0.
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_titleTextMargin, 0);
        if (marginSize != 0) {
            setTitleTextMargin((int) marginSize);
        }
        // Per-side margins are truncated before the zero test, so values under 1px are skipped
        // instead of applied.
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginLeft, 0);
        if (margin != 0) setTitleTextMarginLeft(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginTop, 0);
        if (margin != 0) setTitleTextMarginTop(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginRight, 0);
        if (margin != 0) setTitleTextMarginRight(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginBottom, 0);
        if (margin != 0) setTitleTextMarginBottom(margin);
        // Start and end are applied last, after left and right. They are relative to layout
        // direction, not fixed edges.
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginStart, 0);
        if (marginSize != 0) {
            setTitleTextMarginStart((int) marginSize);
        }
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_titleTextMarginEnd, 0);
        if (marginSize != 0) {
            setTitleTextMarginEnd((int) marginSize);
        }
        // Unlike most attributes, max lines and gravity are always applied. When the attributes
        // are absent, the title is capped at two lines and aligned to START.
        setTitleMaxLines(typedArray.getInt(R.styleable.PromptGlassView_titleMaxLines, 2));
        setTitleGravity(typedArray.getInt(R.styleable.PromptGlassView_titleGravity, Gravity.START));

        // The subtitle section mirrors the title section one attribute at a time, with the same
        // defaults: white text, at most two lines, and START gravity.
        String subTitleText = typedArray.getString(R.styleable.PromptGlassView_subTitleText);
        if (subTitleText != null) {
            setSubTitleText(subTitleText);
        }
        textSize = typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextSize, 0);
        if (textSize != 0) {
            setSubTitleTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        backgroundId = typedArray.getResourceId(R.styleable.PromptGlassView_subTitleTextBackgroundColor, 0);
        if (backgroundId != 0) {
            setSubTitleBackgroundResource(backgroundId);
        } else {
            color = typedArray.getColor(R.styleable.PromptGlassView_subTitleTextBackgroundColor, 0);
            if (color != 0) {
                setSubTitleBackgroundColor(color);
            }
        }
        color = typedArray.getColor(R.styleable.PromptGlassView_subTitleTextFontColor, getResources().getColor(R.color.white));
        if (color != 0) {
            setSubTitleTextColor(color);
        }
        padding = (int)typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextPadding, 0);
        if (padding != 0) {
            setSubTitleTextPadding(padding, padding, padding, padding);
        }
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMargin, 0);
        if (marginSize != 0) {
            setSubTitleTextMargin((int) marginSize);
        }
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginLeft, 0);
        if (margin != 0) setSubTitleTextMarginLeft(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginTop, 0);
        if (margin != 0) setSubTitleTextMarginTop(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginRight, 0);
        if (margin != 0) setSubTitleTextMarginRight(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginBottom, 0);
        if (margin != 0) setSubTitleTextMarginBottom(margin);
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginStart, 0);
        if (marginSize != 0) {
            setSubTitleTextMarginStart((int) marginSize);
        }
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_subTitleTextMarginEnd, 0);
        if (marginSize != 0) {
            setSubTitleTextMarginEnd((int) marginSize);
        }
        setSubTitleMaxLines(typedArray.getInt(R.styleable.PromptGlassView_subTitleMaxLines, 2));
        setSubTitleGravity(typedArray.getInt(R.styleable.PromptGlassView_subTitleGravity, Gravity.START));

        // Content follows the same pattern as the title, except for max lines below.
        String contentText = typedArray.getString(R.styleable.PromptGlassView_contentText);
        if (contentText != null) {
            setContentText(contentText);
        }
        textSize = typedArray.getDimension(R.styleable.PromptGlassView_contentTextSize, 0);
        if (textSize != 0) {
            setContentTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        backgroundId = typedArray.getResourceId(R.styleable.PromptGlassView_contentTextBackgroundColor, 0);
        if (backgroundId != 0) {
            setContentBackgroundResource(backgroundId);
        } else {
            color = typedArray.getColor(R.styleable.PromptGlassView_contentTextBackgroundColor, 0);
            if (color != 0) {
                setContentBackgroundColor(color);
            }
        }
        color = typedArray.getColor(R.styleable.PromptGlassView_contentTextColor, getResources().getColor(R.color.white));
        if (color != 0) {
            setContentTextColor(color);
        }
        padding = (int)typedArray.getDimension(R.styleable.PromptGlassView_contentTextPadding, 0);
        if (padding != 0) {
            setContentTextPadding(padding, padding, padding, padding);
        }
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_contentTextMargin, 0);
        if (marginSize != 0) {
            setContentTextMargin((int) marginSize);
        }
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginLeft, 0);
        if (margin != 0) setContentTextMarginLeft(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginTop, 0);
        if (margin != 0) setContentTextMarginTop(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginRight, 0);
        if (margin != 0) setContentTextMarginRight(margin);
        margin = (int)typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginBottom, 0);
        if (margin != 0) setContentTextMarginBottom(margin);
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginStart, 0);
        if (marginSize != 0) {
            setContentTextMarginStart((int) marginSize);
        }
        marginSize = typedArray.getDimension(R.styleable.PromptGlassView_contentTextMarginEnd, 0);
        if (marginSize != 0) {
            setContentTextMarginEnd((int) marginSize);
        }
        // Content has no line cap by default. A value of 0 means absent and leaves the TextView's
        // own max lines in place.
        int maxLines = typedArray.getInt(R.styleable.PromptGlassView_contentMaxLines, 0);
        if (maxLines != 0) {
            setContentMaxLines(maxLines);
        }
        setContentGravity(typedArray.getInt(R.styleable.PromptGlassView_contentGravity, Gravity.START));
        // Returns the array to the framework's pool, so it must not be read after this line.
        typedArray.recycle();
    }

    @Override
    public ViewGroup loadLayout(ViewGroup root) {
        // The three text views are added to the container from the base class. How they are
        // arranged therefore depends on that container's layout rules, not on this method.
        ViewGroup superRoot = super.loadLayout(root);
        mTitleText = new TextView(getContext());
        mSubTitleText = new TextView(getContext());
        mContentText = new TextView(getContext());
        // Only the content view gets explicit params, filling the parent in both directions. The
        // title and subtitle receive whatever default params the container generates when they are
        // added.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentText.setLayoutParams(params);
        // The order of these calls sets the child order: title first, then subtitle, then content.
        superRoot.addView(mTitleText);
        superRoot.addView(mSubTitleText);
        superRoot.addView(mContentText);
        return superRoot;
    }

    /**
     * Replaces any background resource set earlier with a plain color.
     */
    public void setContentBackgroundColor(int color) {
        mContentText.setBackgroundColor(color);
    }

    public void setContentBackgroundResource(int resId) {
        mContentText.setBackgroundResource(resId);
    }

    public void setContentGravity(int gravity) {
        mContentText.setGravity(gravity);
    }

    public void setContentMaxLines(int maxLines) {
        mContentText.setMaxLines(maxLines);
    }

    public void setContentText(CharSequence content) {
        mContentText.setText(content);
    }

    public void setContentText(int resId) {
        mContentText.setText(resId);
    }

    public void setContentTextColor(int color) {
        mContentText.setTextColor(color);
    }

    /**
     * Reads the view's current params and reapplies them, which makes the view lay out again. The
     * cast requires MarginLayoutParams or a subclass, otherwise it throws ClassCastException. This
     * overwrites all four sides, including per-side margins set earlier.
     */
    public void setContentTextMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentText.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        mContentText.setLayoutParams(params);
    }

    public void setContentTextMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentText.getLayoutParams();
        params.bottomMargin = margin;
        mContentText.setLayoutParams(params);
    }

    /**
     * End is the right side in left-to-right layouts and the left side in right-to-left ones.
     */
    public void setContentTextMarginEnd(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentText.getLayoutParams();
        params.setMarginEnd(margin);
        mContentText.setLayoutParams(params);
    }

    /**
     * Left is a fixed edge and does not follow the layout direction.
     */
    public void setContentTextMarginLeft(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentText.getLayoutParams();
        params.leftMargin = margin;
        mContentText.setLayoutParams(params);
    }

    public void setContentTextMarginRight(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentText.getLayoutParams();
        params.rightMargin = margin;
        mContentText.setLayoutParams(params);
    }

    public void setContentTextMarginStart(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentText.getLayoutParams();
        params.setMarginStart(margin);
        mContentText.setLayoutParams(params);
    }

    public void setContentTextMarginTop(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentText.getLayoutParams();
        params.topMargin = margin;
        mContentText.setLayoutParams(params);
    }

    /**
     * The arguments go straight to setPadding, which takes left, top, right and bottom. The first
     * value therefore always pads the left edge, whatever the layout direction.
     */
    public void setContentTextPadding(int start, int top, int end, int bottom) {
        mContentText.setPadding(start, top, end, bottom);
    }

    /**
     * unit is a TypedValue constant such as COMPLEX_UNIT_SP or COMPLEX_UNIT_PX. init always passes
     * pixels.
     */
    public void setContentTextSize(int unit, float size) {
        mContentText.setTextSize(unit, size);
    }

    /**
     * Creates a fresh typeface from the default family with the given style, for example
     * Typeface.BOLD or Typeface.ITALIC. Any custom font family set before is replaced.
     */
    public void setContentTextStyle(int styleId) {
        mContentText.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, styleId));
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. GONE removes the view from layout, while INVISIBLE
     * keeps its space.
     */
    public void setContentVisibility(int visibility) {
        mContentText.setVisibility(visibility);
    }

    public void setSubTitleBackgroundColor(int color) {
        mSubTitleText.setBackgroundColor(color);
    }

    public void setSubTitleBackgroundResource(int resId) {
        mSubTitleText.setBackgroundResource(resId);
    }

    /**
     * Sets the gap in pixels between the text and its compound drawables. It lasts only until the
     * drawable setter below runs again.
     */
    public void setSubTitleCompoundDrawablesPadding(int padding) {
        mSubTitleText.setCompoundDrawablePadding(padding);
    }

    /**
     * Each argument is a drawable resource ID, and 0 leaves that side empty. The gap is then
     * forced to 7 pixels, so call setSubTitleCompoundDrawablesPadding afterwards for a different
     * gap.
     */
    public void setSubTitleCompoundDrawablesWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        mSubTitleText.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        mSubTitleText.setCompoundDrawablePadding(7);
    }

    public void setSubTitleGravity(int gravity) {
        mSubTitleText.setGravity(gravity);
    }

    /**
     * init passes 2 here when no attribute is given, so the subtitle shows at most two lines
     * unless this is called again.
     */
    public void setSubTitleMaxLines(int maxLines) {
        mSubTitleText.setMaxLines(maxLines);
    }

    public void setSubTitleText(CharSequence content) {
        mSubTitleText.setText(content);
    }

    /**
     * resId must name a string resource. An int argument selects this overload rather than the
     * CharSequence one.
     */
    public void setSubTitleText(int resId) {
        mSubTitleText.setText(resId);
    }

    public void setSubTitleTextColor(int color) {
        mSubTitleText.setTextColor(color);
    }

    /**
     * Sets all four sides at once, overwriting any per-side values. Call it before the single-side
     * setters when combining them.
     */
    public void setSubTitleTextMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mSubTitleText.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        mSubTitleText.setLayoutParams(params);
    }

    public void setSubTitleTextMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mSubTitleText.getLayoutParams();
        params.bottomMargin = margin;
        mSubTitleText.setLayoutParams(params);
    }

    public void setSubTitleTextMarginEnd(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mSubTitleText.getLayoutParams();
        params.setMarginEnd(margin);
        mSubTitleText.setLayoutParams(params);
    }

    public void setSubTitleTextMarginLeft(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mSubTitleText.getLayoutParams();
        params.leftMargin = margin;
        mSubTitleText.setLayoutParams(params);
    }

    public void setSubTitleTextMarginRight(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mSubTitleText.getLayoutParams();
        params.rightMargin = margin;
        mSubTitleText.setLayoutParams(params);
    }

    /**
     * Start is resolved against the layout direction: the left edge in left-to-right layouts and
     * the right edge in right-to-left ones.
     */
    public void setSubTitleTextMarginStart(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mSubTitleText.getLayoutParams();
        params.setMarginStart(margin);
        mSubTitleText.setLayoutParams(params);
    }

    public void setSubTitleTextMarginTop(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mSubTitleText.getLayoutParams();
        params.topMargin = margin;
        mSubTitleText.setLayoutParams(params);
    }

    /**
     * Like the content version, the values land as left, top, right and bottom, not as start and
     * end.
     */
    public void setSubTitleTextPadding(int start, int top, int end, int bottom) {
        mSubTitleText.setPadding(start, top, end, bottom);
    }

    public void setSubTitleTextSize(int unit, float size) {
        mSubTitleText.setTextSize(unit, size);
    }

    /**
     * Only the style changes on the default family. Typeface.NORMAL undoes a bold or italic set
     * earlier.
     */
    public void setSubTitleTextStyle(int styleId) {
        mSubTitleText.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, styleId));
    }

    public void setSubTitleVisibility(int visibility) {
        mSubTitleText.setVisibility(visibility);
    }

    public void setTitleBackgroundColor(int color) {
        mTitleText.setBackgroundColor(color);
    }

    /**
     * Takes a drawable or color resource ID and replaces any plain background color set before.
     */
    public void setTitleBackgroundResource(int resId) {
        mTitleText.setBackgroundResource(resId);
    }

    public void setTitleCompoundDrawablesPadding(int padding) {
        mTitleText.setCompoundDrawablePadding(padding);
    }

    /**
     * Behaves like the subtitle version. The 7-pixel gap overrides any value passed to
     * setTitleCompoundDrawablesPadding earlier.
     */
    public void setTitleCompoundDrawablesWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        mTitleText.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        mTitleText.setCompoundDrawablePadding(7);
    }

    public void setTitleGravity(int gravity) {
        mTitleText.setGravity(gravity);
    }

    /**
     * Defaults to 2 when set from XML without the attribute. A larger value lets a long title grow
     * taller.
     */
    public void setTitleMaxLines(int maxLines) {
        mTitleText.setMaxLines(maxLines);
    }

    public void setTitleText(CharSequence content) {
        mTitleText.setText(content);
    }

    public void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    /**
     * Takes a packed ARGB int, not a resource ID. Passing R.color values directly would be read as
     * a color number.
     */
    public void setTitleTextColor(int color) {
        mTitleText.setTextColor(color);
    }

    /**
     * Overwrites all four title margins, so per-side margins must be set after this to take
     * effect.
     */
    public void setTitleTextMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mTitleText.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        mTitleText.setLayoutParams(params);
    }

    public void setTitleTextMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mTitleText.getLayoutParams();
        params.bottomMargin = margin;
        mTitleText.setLayoutParams(params);
    }

    public void setTitleTextMarginEnd(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mTitleText.getLayoutParams();
        params.setMarginEnd(margin);
        mTitleText.setLayoutParams(params);
    }

    public void setTitleTextMarginLeft(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mTitleText.getLayoutParams();
        params.leftMargin = margin;
        mTitleText.setLayoutParams(params);
    }

    public void setTitleTextMarginRight(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mTitleText.getLayoutParams();
        params.rightMargin = margin;
        mTitleText.setLayoutParams(params);
    }

    /**
     * Applied on top of any left or right margin. In right-to-left layouts, start is the right
     * edge.
     */
    public void setTitleTextMarginStart(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mTitleText.getLayoutParams();
        params.setMarginStart(margin);
        mTitleText.setLayoutParams(params);
    }

    public void setTitleTextMarginTop(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mTitleText.getLayoutParams();
        params.topMargin = margin;
        mTitleText.setLayoutParams(params);
    }

    public void setTitleTextPadding(int start, int top, int end, int bottom) {
        mTitleText.setPadding(start, top, end, bottom);
    }

    public void setTitleTextSize(int unit, float size) {
        mTitleText.setTextSize(unit, size);
    }

    /**
     * Builds the typeface from the default family each time, so a custom font set on mTitleText
     * directly is lost.
     */
    public void setTitleTextStyle(int styleId) {
        mTitleText.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, styleId));
    }

    /**
     * Hiding the title with GONE lets the subtitle and content take its space, depending on the
     * container's layout.
     */
    public void setTitleVisibility(int visibility) {
        mTitleText.setVisibility(visibility);
    }
}
