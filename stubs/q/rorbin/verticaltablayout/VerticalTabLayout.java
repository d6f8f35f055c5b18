/*
 * Unlike the library, whose tab column scrolls and draws a moving indicator, this stub is a plain
 * vertical LinearLayout without an indicator.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Stand-in for the VerticalTabLayout library (q.rorbin), which no registry serves: a vertical
 * column of tabs; a click or setTabSelected selects one and tells the listeners.
 */
public class VerticalTabLayout extends LinearLayout {
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addTab(final TabView tab) {
        addView(tab);
        tab.setOnClickListener(v -> setTabSelected(indexOfChild(tab)));
    }

    public int getTabCount() {
        return getChildCount();
    }

    public TabView getTabAt(int position) {
        return (TabView) getChildAt(position);
    }

    public void setTabSelected(int position) {
        boolean reselected = position == selected;
        selected = position;
        for (int i = 0; i < getTabCount(); i++) getTabAt(i).setChecked(i == position);
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (reselected) l.onTabReselected(getTabAt(position), position);
            else l.onTabSelected(getTabAt(position), position);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
