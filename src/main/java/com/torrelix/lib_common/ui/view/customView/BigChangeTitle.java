/*
 * A horizontally scrolling row of TextViews rebuilt from a list of strings. titleViews mirrors the
 * row's children in the same order, so an index names the same title in both. select only
 * restyles; onTitleClick adds a bounds check, scrolling and the listener call. setTitles selects
 * the first title without notifying the listener.
 */
package com.torrelix.lib_common.ui.view.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles of which one is selected (larger and dark); tapping one, or onTitleClick(index),
 * selects it and tells the OnTitleSelectListener.
 */
public class BigChangeTitle extends HorizontalScrollView {
    public interface OnTitleSelectListener {
        void onTitleSelect(int position);
    }

    /**
     * The single child a HorizontalScrollView allows; all titles go inside it.
     */
    private final LinearLayout row;
    private final List<TextView> titleViews = new ArrayList<>();
    private OnTitleSelectListener listener;

    public BigChangeTitle(Context context) {
        this(context, null);
    }

    public BigChangeTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row);
    }

    public void setTitles(List<String> titles) {
        // Both the row and titleViews are cleared so indexes restart at 0.
        row.removeAllViews();
        titleViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            // Padding is in raw pixels, not dp.
            tv.setPadding(24, 12, 24, 12);
            final int index = i;
            // Each lambda captures its own copy of the index, so tapping the third title calls
            // onTitleClick(2).
            tv.setOnClickListener(v -> onTitleClick(index));
            row.addView(tv);
            titleViews.add(tv);
        }
        // Restyles title 0 without calling the listener; with an empty list the loop in select
        // runs zero times and nothing is selected.
        select(0);
    }

    public void setOnTitleSelectListener(OnTitleSelectListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView tv = titleViews.get(i);
            // setTextSize takes sp: 20 for the selected title and 15 for the others.
            tv.setTextSize(i == index ? 20 : 15);
            tv.setTextColor(i == index ? Color.parseColor("#FF1E2024") : Color.parseColor("#FF999999"));
        }
    }

    public void onTitleClick(int index) {
        // Out-of-range indexes are ignored with no callback, and so is every index while no titles
        // are set.
        if (index < 0 || index >= titleViews.size()) return;
        select(index);
        // Scrolls so the chosen title's left edge sits at the start of the view, as far as the
        // scroll range allows.
        smoothScrollTo(titleViews.get(index).getLeft(), 0);
        // Also called when the title was already selected.
        if (listener != null) listener.onTitleSelect(index);
    }
}
