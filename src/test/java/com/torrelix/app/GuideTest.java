package com.torrelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.pager.ImagePagerAdapter;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.guide.GuideActivity;
import com.torrelix.login.ui.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide after the first consent: three pages, the last one leads to the login screen through its route. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** Each test has a new Application: ARouter is set up again on it (before), and not left on this one (after). */
    @org.junit.Before
    @org.junit.After
    public void resetRouter() throws Exception {
        com.torrelix.register.UserFlows.resetRouter();
    }

    @Test
    public void lastGuidePageMarksTheGuideSeenAndRoutesToLogin() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        SpUtils.putBoolean("splashAgreeDialog", true);
        IApplication.Init(); // what the splash runs on consent

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(application, GuideActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.vpViewPager);
        List<? extends View> pages = ((ImagePagerAdapter) pager.getAdapter()).getImages();
        assertEquals(3, pages.size());
        pages.get(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        pages.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SpUtils.getBoolean("is_first_open"));
        assertTrue(guide.isFinishing());
    }
}
