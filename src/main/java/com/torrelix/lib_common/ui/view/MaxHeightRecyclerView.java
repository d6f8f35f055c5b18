/*
 * RecyclerView whose height is capped by a maxHeight attribute, which is read once at construction
 * and applied on every measure pass.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.lib_common.R;

/**
 * RecyclerView
 * RecyclerView 设置最大高度
 *
 */
public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Cap in pixels. 0, the default, or any negative value turns the cap off.
     */
    private int mHeightMax;

    /**
     * Reads no attributes, so a view created in code this way has no cap.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.maxHeight_RecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which are the negative
        // values -1 and -2, so those leave the cap off.
        mHeightMax = typedArray.getLayoutDimension(R.styleable.maxHeight_RecyclerView_maxHeight, mHeightMax);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets the list be shorter than the cap. With a 300px cap, 200px of content
        // measures 200px, while 500px stops at 300px and scrolls. The parent's height spec is
        // replaced rather than combined.
        heightSpec = mHeightMax > 0 ? View.MeasureSpec.makeMeasureSpec(mHeightMax, View.MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
