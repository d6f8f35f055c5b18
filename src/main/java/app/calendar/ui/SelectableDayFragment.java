/*
 * Shows a RecyclerCalendarView with one preselected day and posts each picked date to the host
 * CalendarBottomsheetActivity as type 0, the day code. newInstance writes type, dateText and
 * includeToday both to fields and to the arguments; onCreateView copies them back from the
 * arguments only when the fragment is recreated from saved state. onActivityCreated then calls
 * initView, which picks the date to select and needs the views onCreateView found. includeToday
 * decides both the default date, today or yesterday, and the static lunar flag.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.calendarview.RecyclerCalendarView;
import com.torrelix.common.lib_calendar.view.CalendarBottomsheetActivity;

import app.base.BaseFragment;
import app.calendar.util.DateSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectableDayFragment extends BaseFragment implements DateSelectListener {

    public LinearLayout bottomLayout;
    public String dateText;// eg: 2021-01-01
    /**
     * Only type 0 keeps a supplied dateText; initView replaces it for any other type.
     */
    public int type;
    public boolean includeToday;
    public RecyclerCalendarView calendarView;
    public RelativeLayout dayLayout;

    /**
     * Fields serve the first creation; the bundle serves recreation, where a fresh instance is
     * built with the no-argument constructor and the fields start at their defaults.
     */
    public static SelectableDayFragment newInstance(int position, String holderText, boolean includeToday) {
        SelectableDayFragment detailsFragment = new SelectableDayFragment();
        detailsFragment.type = position;
        detailsFragment.dateText = holderText;
        detailsFragment.includeToday = includeToday;
        Bundle args = new Bundle();
        args.putInt("type", position);
        args.putString("dateText", holderText);
        args.putBoolean("includeToday", includeToday);
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    /**
     * Same contract as in DayPageFragment: the host must be a CalendarBottomsheetActivity and the
     * fragment must be attached, or the cast or the postEvent call throws.
     */
    public final void sendResult(int from, String dateText) {
        CalendarBottomsheetActivity calendarBottomsheetActivity = (CalendarBottomsheetActivity) getActivity();
        calendarBottomsheetActivity.postEvent(from, dateText);
    }

    /**
     * Offsets today by 0 days with includeToday and by -1 otherwise, formatted as yyyy-MM-dd in
     * the default time zone; Calendar.add carries across month and year ends.
     */
    public String getDefaultDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, includeToday ? 0 : -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = cal.getTime();
        return sdf.format(date);
    }


    public int getLayoutId() {
        return R.layout.frament_canlendar_day;
    }

    public static RecyclerCalendarView getCalendarView(SelectableDayFragment instance) {
        return instance.calendarView;
    }

    public void initView() {
        // 加载日历
        calendarView = new RecyclerCalendarView(getContext());
        // useLunar is static, so lunar text follows includeToday for every RecyclerCalendarView
        // until another initView, such as DayPageFragment's, overwrites it.
        RecyclerCalendarView.useLunar = includeToday;
        calendarView.setCallBackSelectListener(this);
        dayLayout.addView(calendarView);
        // This reduces to type != 0 or a null or empty dateText. Only type 0 keeps a supplied
        // non-empty date; every other type resets to the default.
        if (((dateText == null || dateText.isEmpty()) && type == 0) || (type != 0)) {
            // With includeToday the current date is formatted directly, the same value
            // getDefaultDate would return; otherwise getDefaultDate gives yesterday. For example
            // type 2 with any supplied text is replaced by that default.
            dateText = includeToday ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : getDefaultDate();
        }
        // dateText is now either the caller's type-0 text or a yyyy-MM-dd default; the listener is
        // already registered before the selection is made.
        calendarView.selectDate(dateText, false);
        bottomLayout.setClickable(true);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches calendarView through the static accessor; the listener only exists after
                // initView has assigned it.
                getCalendarView(SelectableDayFragment.this).scrollToLast();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs dayLayout and bottomLayout, which onCreateView has set by now.
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // On first creation newInstance has already set the fields, so only a restore reads the
        // bundle; a missing "dateText" key yields null, which initView replaces for type 0.
        if (savedInstanceState != null && args != null) {
            type = args.getInt("type");
            dateText = args.getString("dateText");
            includeToday = args.getBoolean("includeToday");
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        bottomLayout = view.findViewById(R.id.ll_goBottom);
        dayLayout = view.findViewById(R.id.rl_day);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onDateSelected(String dateText) {
        // 0 is the single-day code in the DayLabel scheme.
        sendResult(0, dateText);
    }

    @Override
    public boolean onSelectLimit(int size) {
        // No selection size is ever refused here.
        return false;
    }

    /** The page inflates its own layout in onCreateView: no theme wrapper and no title bar. */
    @Override
    public int getThemeRes() {
        return 0;
    }

    @Override
    public boolean useTitleBar() {
        return false;
    }
}
