/*
 * Tests CalendarBottomsheetActivity's date picking through the event bus. The test registers
 * itself as a subscriber for the tag report_date, the same tag it passes to the activity as
 * event_tag. It then opens the screen, taps day cells with tapDay and checks the DayLabel values
 * collected by onPicked. tearDown unregisters the test, so a later test's posts do not reach an
 * earlier instance.
 */
package com.torrelix.common.lib_calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.lib_calendar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import app.calendar.model.DayLabel;
import app.calendar.ui.DayPageFragment;
import app.calendar.ui.SelectableDayFragment;

@RunWith(RobolectricTestRunner.class)
public class CalendarBottomsheetActivityTest {
    /**
     * Labels received by onPicked, in the order they were posted.
     */
    public final List<DayLabel> posted = new ArrayList<>();

    @Subscriber(tag = "report_date")
    public void onPicked(DayLabel label) {
        posted.add(label);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registration comes before the build, so any post made while the screen runs reaches
     * onPicked. The type extra selects the picking mode, and the day extra is empty.
     */
    private CalendarBottomsheetActivity start(int type) {
        EventBus.getDefault().register(this);
        return Robolectric.buildActivity(CalendarBottomsheetActivity.class, new Intent()
                .putExtra("type", type).putExtra("day", "").putExtra("event_tag", "report_date")).setup().visible().get();
    }

    /** Taps the cell showing day in the first month of the page's calendar (January 2018). */
    private void tapDay(CalendarBottomsheetActivity activity, Class<?> page, String day) {
        // If several fragments match, the last one's list is used. If none match, list stays null
        // and the scroll call throws.
        RecyclerView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) list = fragment.getView().findViewById(R.id.calendar);
        }
        list.scrollToPosition(0);
        // Without this measure and layout, the RecyclerView has no child rows. Laying it out at
        // 700×1400 after scrolling to 0 binds the first month's cells.
        list.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 700, 1400);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.day);
            // The first cell whose text equals the day wins; contentEquals compares the characters
            // of the view's CharSequence.
            if (text != null && day.contentEquals(text.getText())) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void aPickedDayIsPostedUnderTheCallersTag() {
        CalendarBottomsheetActivity activity = start(0);
        tapDay(activity, SelectableDayFragment.class, "2");
        assertEquals(1, posted.size());
        assertEquals(0, posted.get(0).type);
        // Day 2 in the first month, January 2018, gives 2018-01-02, and type 0 is the mode start()
        // was given.
        assertEquals("2018-01-02", posted.get(0).label);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDayIsStillPickedAfterTheScreenIsRebuilt() {
        EventBus.getDefault().register(this);
        CalendarBottomsheetActivity activity = Robolectric.buildActivity(CalendarBottomsheetActivity.class, new Intent()
                .putExtra("type", 0).putExtra("day", "").putExtra("event_tag", "report_date")).setup().visible().recreate().get();
        tapDay(activity, SelectableDayFragment.class, "2");
        assertEquals("2018-01-02", posted.get(0).label);
    }

    @Test
    public void aDayIsPickedWhenTheCallerGivesNoDay() {
        EventBus.getDefault().register(this);
        // The day extra is left out entirely, unlike the other tests, which pass an empty string.
        CalendarBottomsheetActivity activity = Robolectric.buildActivity(CalendarBottomsheetActivity.class, new Intent()
                .putExtra("type", 0).putExtra("event_tag", "report_date")).setup().visible().get();
        tapDay(activity, SelectableDayFragment.class, "2");
        assertEquals("2018-01-02", posted.get(0).label);
    }

    @Test
    public void aRangeIsPostedOnlyWithSevenToFifteenDays() {
        CalendarBottomsheetActivity activity = start(0);
        ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapDay(activity, DayPageFragment.class, "2");
        tapDay(activity, DayPageFragment.class, "4");
        // The span from the 2nd to the 4th is too short, so nothing is posted. The 2nd stays the
        // start, as the later 2018-01-02~2018-01-09 label shows.
        assertTrue(posted.isEmpty());
        tapDay(activity, DayPageFragment.class, "9");
        assertEquals(1, posted.size());
        assertEquals(3, posted.get(0).type);
        assertEquals("2018-01-02~2018-01-09", posted.get(0).label);
    }
}
