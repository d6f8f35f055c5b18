/*
 * Builds a three-band frame: the constructors inflate a root layout into this view, keep its top,
 * center and bottom containers, then apply XML attributes that size and color the top and bottom
 * bars and choose an overlay background. loadLayout has to run before init because the bar setters
 * work on the containers it finds, and subclasses extend both steps by overriding them.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvovel.android.library.ui.R;

public class BaseGlassView extends FrameLayout {

    public FrameLayout mBottomContainer;
    public LinearLayout mTopContainer;
    public LinearLayout mCenterContainer;

    public boolean isOverlay;

    public BaseGlassView(@NonNull Context context) {
        super(context);
        loadLayout(this);
        init(null);
    }

    public BaseGlassView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadLayout(this);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // The one-argument constructor passes null, so nothing is applied and no background is
        // set.
        if (attrs == null) return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseGlassView);
        // Zero is read as unset, so a height or color of exactly 0 in XML is ignored instead of
        // hiding the bar or clearing its color.
        float topHeight = typedArray.getDimension(R.styleable.BaseGlassView_topLayoutHeight, 0);
        if (topHeight != 0) {
            setStatusBarHeight((int) topHeight);
        }
        int topColor = typedArray.getColor(R.styleable.BaseGlassView_topLayoutColor, 0);
        if (topColor != 0) {
            setStatusBarColor(topColor);
        }
        float bottomHeight = typedArray.getDimension(R.styleable.BaseGlassView_bottomLayoutHeight, 0);
        if (bottomHeight != 0) {
            setBottomBarHeight((int) bottomHeight);
        }
        int bottomColor = typedArray.getColor(R.styleable.BaseGlassView_bottomLayoutColor, 0);
        if (bottomColor != 0) {
            setBottomBarColor(bottomColor);
        }
        boolean isOverlay = typedArray.getBoolean(R.styleable.BaseGlassView_isOverlay, false);
        setOverlayView(isOverlay);
        typedArray.recycle();
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public ViewGroup loadLayout(ViewGroup parent) {
        // The constructors pass this view as parent, so the inflated children join its tree and
        // the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.l_glass_root, parent);

        mTopContainer = findViewById(R.id.id_glass_top_layout);
        mCenterContainer = findViewById(R.id.id_glass_center_layout);
        mBottomContainer = findViewById(R.id.id_glass_bottom_layout);

        return mCenterContainer;
    }

    public void setBottomBarColor(int color) {
        mBottomContainer.setBackgroundColor(color);
    }

    public void setBottomBarHeight(int height) {
        // Zero or less hides the bar with GONE so it takes no space; a positive height such as 48
        // sets it to 48 px and shows the bar again. setLayoutParams re-applies the edited params
        // so a new layout is requested.
        if (height <= 0) {
            mBottomContainer.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mBottomContainer.getLayoutParams();
            layoutParams.height = height;
            mBottomContainer.setLayoutParams(layoutParams);

            mBottomContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setBottomBarResource(@DrawableRes int res) {
        mBottomContainer.setBackgroundResource(res);
    }

    public void setOverlayView(boolean overlay) {
        isOverlay = overlay;
        // Overlay always replaces the background; otherwise black is set only when none exists, so
        // an android:background from XML, read by the superclass constructor, is kept.
        if (overlay) {
            setBackgroundResource(R.color.black_010101);
        } else if (getBackground() == null) {
            setBackgroundResource(R.color.black);
        }
    }

    public void setStatusBarColor(int color) {
        mTopContainer.setBackgroundColor(color);
    }

    public void setStatusBarHeight(int height) {
        // Same rules as setBottomBarHeight, for the top container.
        if (height <= 0) {
            mTopContainer.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mTopContainer.getLayoutParams();
            layoutParams.height = height;
            mTopContainer.setLayoutParams(layoutParams);

            mTopContainer.setVisibility(View.VISIBLE);
        }
    }
}
