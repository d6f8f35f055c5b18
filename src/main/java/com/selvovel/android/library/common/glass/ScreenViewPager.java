/*
 * Serves a caller-owned list of ViewGroups as pages, one per entry, attaching each to the pager
 * when instantiated and detaching it when destroyed.
 */
package com.selvovel.android.library.common.glass;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ScreenViewPager extends PagerAdapter {
    public List<ViewGroup> views = null;

    public ScreenViewPager(List<ViewGroup> views){
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        // Each page's key object is its view, so matching is by identity.
        return (v==o);
    }

    @NonNull
    @Override
    public ViewGroup instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

}
