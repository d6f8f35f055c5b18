/*
 * A ConstraintLayout that hands its corner radius, shadow, border, divider and size-limit settings
 * to a LayoutHelper and applies them during measure and draw. Setters forward to the helper. Those
 * for dividers, border and border-before-L mode also call invalidate, and the size-limit setters
 * call requestLayout and invalidate only when the helper reports a change. dispatchDraw paints the
 * children first and then the helper's dividers and round border. onMeasure lets the helper
 * rewrite the parent's specs, measures, and measures again if the helper's minimum-size handling
 * changed them.
 */
package com.selvovel.android.library.ui.view.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ShadowConstraintLayout extends ConstraintLayout implements ILayout {
    /**
     * Holds every appearance setting. It is created in init from the three-argument constructor,
     * which the other constructors chain to, so it is non-null in every method.
     */
    public LayoutHelper mLayoutHelper;

    public ShadowConstraintLayout(Context context) {
        this(context, null);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mLayoutHelper = new LayoutHelper(context, attrs, defStyleAttr, this);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn before the dividers and border so those stay on top of the content;
        // drawing them first would let child views cover them.
        super.dispatchDraw(canvas);
        mLayoutHelper.drawDividers(canvas, getWidth(), getHeight());
        mLayoutHelper.dispatchRoundBorderDraw(canvas);
    }

    @Override
    public int getHideRadiusSide() {
        return mLayoutHelper.getHideRadiusSide();
    }

    @Override
    public int getRadius() {
        return mLayoutHelper.getRadius();
    }

    @Override
    public float getShadowAlpha() {
        return mLayoutHelper.getShadowAlpha();
    }

    @Override
    public int getShadowElevation() {
        return mLayoutHelper.getShadowElevation();
    }

    @Override
    public void onlyShowBottomDivider(int dividerWidth, int insetLeft, int insetRight, @ColorInt int dividerColor) {
        // The invalidate lets dispatchDraw run again and pass the new divider settings to
        // drawDividers; the other divider and border setters follow the same pattern.
        mLayoutHelper.onlyShowBottomDivider(dividerWidth, insetLeft, insetRight, dividerColor);
        invalidate();
    }

    @Override
    public void onlyShowLeftDivider(int dividerWidth, int insetTop, int insetBottom, @ColorInt int dividerColor) {
        mLayoutHelper.onlyShowLeftDivider(dividerWidth, insetTop, insetBottom, dividerColor);
        invalidate();
    }

    @Override
    public void onlyShowRightDivider(int dividerWidth, int insetTop, int insetBottom, @ColorInt int dividerColor) {
        mLayoutHelper.onlyShowRightDivider(dividerWidth, insetTop, insetBottom, dividerColor);
        invalidate();
    }

    @Override
    public void onlyShowTopDivider(int dividerWidth, int insetLeft, int insetRight, @ColorInt int dividerColor) {
        mLayoutHelper.onlyShowTopDivider(dividerWidth, insetLeft, insetRight, dividerColor);
        invalidate();
    }

    @Override
    public void setBorderColor(@ColorInt int borderColor) {
        mLayoutHelper.setBorderColor(borderColor);
        invalidate();
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        mLayoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    @Override
    public void setBottomDividerAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mLayoutHelper.setBottomDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public boolean setHeightLimit(int heightLimit) {
        // Layout and redraw are requested only when the helper reports a changed limit; the method
        // itself returns true either way.
        if (mLayoutHelper.setHeightLimit(heightLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public void setHideRadiusSide(int side) {
        // Unlike the divider and border setters, this calls neither invalidate nor requestLayout,
        // so the layout triggers no redraw of its own; the same holds for the outline, radius,
        // shadow and outer-color setters below.
        mLayoutHelper.setHideRadiusSide(side);
    }

    @Override
    public void setLeftDividerAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mLayoutHelper.setLeftDividerAlpha(alpha);
        invalidate();
    }

    public void setOuterNormalColor(@ColorInt int color) {
        mLayoutHelper.setOuterNormalColor(color);
    }

    @Override
    public void setOutlineExcludePadding(boolean excludePadding) {
        mLayoutHelper.setOutlineExcludePadding(excludePadding);
    }

    @Override
    public void setOutlineInset(int left, int top, int right, int bottom) {
        mLayoutHelper.setOutlineInset(left, top, right, bottom);
    }

    @Override
    public void setRadius(int radius) {
        mLayoutHelper.setRadius(radius);
    }

    @Override
    public void setRadius(int radius, int hideRadiusSide) {
        mLayoutHelper.setRadius(radius, hideRadiusSide);
    }

    @Override
    public void setRadiusAndShadow(int radius, int hideRadiusSide, int shadowElevation, float shadowAlpha) {
        mLayoutHelper.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha);
    }

    @Override
    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha);
    }

    @Override
    public void setRightDividerAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mLayoutHelper.setRightDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setShadowAlpha(float alpha) {
        mLayoutHelper.setShadowAlpha(alpha);
    }

    @Override
    public void setShadowElevation(int elevation) {
        mLayoutHelper.setShadowElevation(elevation);
    }

    @Override
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        mLayoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        invalidate();
    }

    @Override
    public void setTopDividerAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mLayoutHelper.setTopDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setUseThemeGeneralShadowElevation() {
        mLayoutHelper.setUseThemeGeneralShadowElevation();
    }

    @Override
    public boolean setWidthLimit(int widthLimit) {
        // Same contract as setHeightLimit, applied to the width.
        if (mLayoutHelper.setWidthLimit(widthLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper may replace each incoming spec before the first measure pass; w and h are the
        // specs actually used.
        int w = mLayoutHelper.getMeasuredWidthSpec(widthMeasureSpec);
        int h = mLayoutHelper.getMeasuredHeightSpec(heightMeasureSpec);
        super.onMeasure(w, h);

        // The helper receives the spec that was used and the resulting size, and returns a spec.
        // If both returned specs match w and h, only one pass runs. If, say, ww differs but hh
        // equals h, the second pass uses ww and the unchanged h.
        int ww = mLayoutHelper.handleMiniWidth(w, getMeasuredWidth());
        int hh = mLayoutHelper.handleMiniHeight(h, getMeasuredHeight());

        // measure again when the minimum size changed the specs
        if (w != ww || h != hh) {
            super.onMeasure(ww, hh);
        }
    }

    @Override
    public void updateBottomDivider(int dividerWidth, int insetLeft, int insetRight, @ColorInt int dividerColor) {
        // As with the only-show variants, invalidate makes dispatchDraw redraw with the updated
        // divider.
        mLayoutHelper.updateBottomDivider(dividerWidth, insetLeft, insetRight, dividerColor);
        invalidate();
    }

    @Override
    public void updateLeftDivider(int dividerWidth, int insetTop, int insetBottom, @ColorInt int dividerColor) {
        mLayoutHelper.updateLeftDivider(dividerWidth, insetTop, insetBottom, dividerColor);
        invalidate();
    }

    @Override
    public void updateRightDivider(int dividerWidth, int insetTop, int insetBottom, @ColorInt int dividerColor) {
        mLayoutHelper.updateRightDivider(dividerWidth, insetTop, insetBottom, dividerColor);
        invalidate();
    }

    @Override
    public void updateTopDivider(int dividerWidth, int insetLeft, int insetRight, @ColorInt int dividerColor) {
        mLayoutHelper.updateTopDivider(dividerWidth, insetLeft, insetRight, dividerColor);
        invalidate();
    }
}
