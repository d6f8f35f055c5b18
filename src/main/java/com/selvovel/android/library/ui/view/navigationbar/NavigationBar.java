package com.selvovel.android.library.ui.view.navigationbar;

/**
 * The navigation bar's items and its click callback.
 */
public class NavigationBar {
    public enum NavigationBarItem {
        back, title, menu
    }

    public interface OnNavBarClickListener {
        void onNavItemClick(NavigationBarItem navigationBarItem);
    }
}
