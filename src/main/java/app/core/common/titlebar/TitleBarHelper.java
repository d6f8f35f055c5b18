package app.core.common.titlebar;

import com.google.android.material.appbar.AppBarLayout;

/** Collapses or opens a screen's collapsing title bar. */
public class TitleBarHelper {
    private final AppBarLayout appBarLayout;

    public TitleBarHelper(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public void setCollapsed(boolean collapsed) {
        appBarLayout.setExpanded(!collapsed);
    }
}
