/*
 * Extends a prompt glass view with a row of selectable text options placed in the inherited bottom
 * container. loadLayout builds the row, hidden at first, and init reads styled attributes for the
 * bar background, title padding and the row's margins. setOptions fills the row from GlassOption
 * values and marks the default as selected, setSelected moves the selection, and showSelectMenu
 * and hideSelectMenu toggle the row. The margin setters, option building and showing the menu all
 * use mMenuLayout, so they need loadLayout to have run first.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.selvovel.android.library.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGlassView extends PromptGlassView {
    /**
     * Defaults used by GlassOption and by each option's layout; sizes are raw pixels, not dp.
     */
    public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    public static final int DEFAULT_TEXT_SIZE = 24;
    public static final int DEFAULT_TEXT_MARGIN_END = 16;
    public static final int DEFAULT_TEXT_WEIGHT = 1;
    public static final int DEFAULT_TEXT_HEIGHT = 64;
    public static final int DEFAULT_TEXT_WITH = 136;

    public LinearLayout mMenuLayout;
    public List<GlassOption> mOptions = new ArrayList<>();

    /**
     * -1 until options are set; afterwards holds the default or the last position accepted by
     * setSelected.
     */
    public int mSelectedPosition = -1;
    public int mDefaultPosition;
    /**
     * Starts true, but loadLayout sets it false while hiding the row so the flag matches the row's
     * visibility; otherwise the guard in showSelectMenu would skip the first show.
     */
    public boolean isShowMenu = true;

    public SelectGlassView(Context context) {
        super(context);
    }

    public SelectGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(@Nullable AttributeSet attrs) {
        super.init(attrs);
        // Without attributes only the parent setup runs, so the margin defaults below are not
        // applied either.
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SelectGlassView);
        // The attribute may be a resource reference or a literal color: getResourceId gives 0 for
        // a literal, so the getColor branch reads it instead; a color of 0 is skipped and leaves
        // the bar unchanged.
        int bottomBarBg = typedArray.getResourceId(R.styleable.SelectGlassView_selectBackgroundColor, 0);
        if (bottomBarBg != 0) {
            setBottomBarResource(bottomBarBg);
        } else {
            int bg = typedArray.getColor(R.styleable.SelectGlassView_selectBackgroundColor, 0);
            if (bg != 0) {
                setBottomBarColor(bg);
            }
        }
        int padding = (int) typedArray.getDimension(R.styleable.SelectGlassView_selectPadding, 0);

        if (padding != 0) {
            setTitleTextPadding(padding, padding, padding, padding);
        }
        float marginTop = typedArray.getDimension(R.styleable.SelectGlassView_selectMarginTop, 0);

        if (marginTop != 0) {
            setBottomBarMarginTop((int) marginTop);
        }
        // When the attribute is absent the bottom margin defaults to 13 px and the start and end
        // margins to 24 px, so these are applied even if the layout sets none; a value of 0 keeps
        // the current margin.
        float marginBottom = typedArray.getDimension(R.styleable.SelectGlassView_selectMarginBottom, 13);

        if (marginBottom != 0) {
            setBottomBarMarginBottom((int) marginBottom);
        }

        float marginStart = typedArray.getDimension(R.styleable.SelectGlassView_selectMarginStart, 24);
        if (marginStart != 0) {
            setBottomMarginStart((int) marginStart);
        }

        float marginEnd = typedArray.getDimension(R.styleable.SelectGlassView_selectMarginEnd, 24);
        if (marginEnd != 0) {
            setBottomBarMarginEnd((int) marginEnd);
        }

        typedArray.recycle();
    }

    @Override
    public ViewGroup loadLayout(ViewGroup container) {
        ViewGroup root = super.loadLayout(container);
        mMenuLayout = new LinearLayout(getContext());
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomContainer.addView(mMenuLayout, layoutParams);
        isShowMenu = false;
        mMenuLayout.setVisibility(View.INVISIBLE);
        return root;
    }

    /**
     * Each margin setter edits the row's existing params in place and sets them back so a new
     * layout pass runs; mMenuLayout must already be attached by loadLayout.
     */
    public void setBottomBarMarginBottom(int marginBottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMenuLayout.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        mMenuLayout.setLayoutParams(layoutParams);
    }

    public void setBottomBarMarginEnd(int marginEND) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMenuLayout.getLayoutParams();
        layoutParams.setMarginEnd(marginEND);
        mMenuLayout.setLayoutParams(layoutParams);
    }

    public void setBottomBarMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMenuLayout.getLayoutParams();
        layoutParams.topMargin = marginTop;
        mMenuLayout.setLayoutParams(layoutParams);
    }

    public void setBottomMarginStart(int marginStart) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMenuLayout.getLayoutParams();
        layoutParams.setMarginStart(marginStart);
        mMenuLayout.setLayoutParams(layoutParams);
    }

    public void setOptions(List<GlassOption> mOptions, int defaultPosition) {
        // Clearing first resets the selection and empties the row, so a null or empty list leaves
        // no options shown.
        clearOptions();
        if (mOptions != null && mOptions.size() > 0) {
            this.mOptions.addAll(mOptions);
            // defaultPosition is not range-checked: a value outside the list still becomes
            // mSelectedPosition, but no child is marked selected.
            this.mDefaultPosition = defaultPosition;
            mSelectedPosition = mDefaultPosition;
            createOptionView(mDefaultPosition);
        }
    }

    public void clearOptions() {
        // Resets to the default that was current before any new setOptions call; before loadLayout
        // there is no row, so only the list is cleared.
        mSelectedPosition = mDefaultPosition;
        mOptions.clear();
        if (mMenuLayout != null) {
            hideSelectMenu();
            mMenuLayout.removeAllViews();
        }
    }


    /**
     * Builds one TextView per option in list order, so a child's index in mMenuLayout equals its
     * index in mOptions, which setSelected relies on.
     */
    private void createOptionView(int defalutPosition) {
        int size = mOptions.size();
        for (int i = 0; i < size; i++) {
            GlassOption option = mOptions.get(i);
            TextView childView = new TextView(getContext());
            if (option.text != null) {
                childView.setText(option.text);
            }

            if (option.backgroundColor != 0) {
                // backgroundColor holds a color resource id, so it is resolved through resources;
                // if backgroundRes is also set, the drawable set next replaces this color.
                childView.setBackgroundColor(getResources().getColor(option.backgroundColor));
            }

            if (option.backgroundRes != 0) {
                childView.setBackground(getResources().getDrawable(option.backgroundRes));
            }

            childView.setTextColor(option.textColor);
            // textSize is taken as pixels, so the default 24 means 24 px on every screen density.
            childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, option.textSize);
            childView.setVisibility(option.visibility);
            childView.setGravity(option.gravity);
            // Each option starts at 136 by 64 px with weight 1, so spare width is split equally;
            // e.g. three options in a 600 px row get 136 + (600 - 2*16 - 408)/3, about 189 px
            // each.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DEFAULT_TEXT_WITH, DEFAULT_TEXT_HEIGHT);
            layoutParams.weight = DEFAULT_TEXT_WEIGHT;
            // The gap follows every option but the last, so three options get two 16 px gaps and
            // no trailing space.
            if (i != size - 1) {
                layoutParams.setMarginEnd(DEFAULT_TEXT_MARGIN_END);
            }
            childView.setLayoutParams(layoutParams);

            if (defalutPosition == i) {
                childView.setSelected(true);
            } else {
                childView.setSelected(false);
            }
            mMenuLayout.addView(childView);
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Only a position matching an existing child changes anything; e.g. with three options
     * setSelected(3) or setSelected(-1) does nothing and mSelectedPosition keeps its value.
     */
    public void setSelected(int position) {
        if (mMenuLayout == null) {
            return;
        }
        int childCount = mMenuLayout.getChildCount();
        if (position >= 0 && position < childCount) {
            for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
                View child = mMenuLayout.getChildAt(i);
                child.setSelected(i == position);
            }
            mSelectedPosition = position;
        }
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    public void showSelectMenu() {
        // The flag guard makes repeated calls a no-op; INVISIBLE keeps the row's space reserved
        // while hidden.
        if (!isShowMenu) {
            isShowMenu = true;
            mMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideSelectMenu() {
        if (isShowMenu) {
            isShowMenu = false;
            mMenuLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds one option's look; createOptionView reads the values once, so changing an option after
     * setOptions does not update the shown row.
     */
    public static class GlassOption {
        public String text;
        public int backgroundRes;
        /**
         * A color resource id, resolved when the view is built; 0 means no background color.
         */
        public int backgroundColor;
        public int textColor = DEFAULT_TEXT_COLOR;
        public int textSize = DEFAULT_TEXT_SIZE;
        public int visibility = View.VISIBLE;
        public int gravity = Gravity.CENTER;

        public GlassOption(String text, @DrawableRes int backgroundRes) {
            this.text = text;
            this.backgroundRes = backgroundRes;
        }

        public GlassOption() {

        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public void setBackgroundRes(@DrawableRes int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(@ColorRes int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getVisibility() {
            return visibility;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public int getGravity() {
            return gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }
    }
}
