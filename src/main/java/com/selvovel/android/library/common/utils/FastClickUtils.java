/*
 * Flags repeated clicks by storing, per view id in a shared static map, the time of the last
 * click. A click within 1000 ms of the previous click on the same id counts as fast. clearViews
 * empties the map, so the next click on any id counts as normal.
 */
package com.selvovel.android.library.common.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FastClickUtils {
    /**
     * 最小点击间隔时间
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;


    /**
     * Key - View 控件 id
     * Value - 最后一次点击时间
     */
    public static Map<Integer, Long> mLastClickTime = new HashMap<>();

    /**
     * 是否是快速点击
     *
     * @param view 快速点击改变的view
     * @return boolean true快速点击, false正常
     */
    public static boolean isFastClick(View view) {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long lastClickTime = 0;
        if (mLastClickTime.containsKey(view.getId())) {
            lastClickTime = mLastClickTime.get(view.getId());
        }
        // With no stored entry lastClickTime stays 0, so a first click is never fast. Every call
        // stores the new time, so steady taps under a second apart all stay fast.
        long timeDiff = currentTime - lastClickTime;
        if (0 < timeDiff && timeDiff < MIN_CLICK_DELAY_TIME) {
            isFastClick = true;
        }
        mLastClickTime.put(view.getId(), currentTime);
        return isFastClick;
    }

    /**
     *  清理操作
     */
    public static void clearViews(){
        if (null != mLastClickTime){
            mLastClickTime.clear();
        }
    }

}
