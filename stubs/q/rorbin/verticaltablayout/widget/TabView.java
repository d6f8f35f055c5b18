package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the VerticalTabLayout library's tab (see VerticalTabLayout): a checkable tab. */
public abstract class TabView extends FrameLayout {
    public TabView(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);
}
