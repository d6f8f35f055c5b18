/*
 * Shows a RecyclerCalendarView in double-selection mode and posts the chosen selection to the host
 * CalendarBottomsheetActivity as type 3. Lifecycle order matters: onCreate reads the arguments
 * from newInstance and falls back to yesterday's date, and onCreateView inflates the layout and
 * finds dayLayout and bottomLayout. onActivityCreated then calls initView, which needs both views.
 * Selections arrive through the DateSelectListener callbacks, where onSelectLimit refuses sizes
 * outside 7 to 15 with a custom toast.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class DayPageFragment extends BaseFragment implements DateSelectListener {
    public final String TAG = DayPageFragment.class.getSimpleName();

    public RelativeLayout dayLayout;
    public LinearLayout bottomLayout;
    public String dateText;// eg: 2021-01-01
    public RecyclerCalendarView calendarView;

    /**
     * Stores type and date under the keys "type" and "date", which onCreate reads back; arguments
     * survive fragment recreation, unlike fields set on the instance.
     */
    public static DayPageFragment newInstance(int type, String text) {
        DayPageFragment fragment = new DayPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("date", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works only while attached to a CalendarBottomsheetActivity: another host makes the cast
     * throw ClassCastException, and a detached fragment gets null from getActivity, so postEvent
     * throws NullPointerException.
     */
    public final void sendResult(int from, String dateText) {
        CalendarBottomsheetActivity calendarBottomsheetActivity = (CalendarBottomsheetActivity) getActivity();
        calendarBottomsheetActivity.postEvent(from, dateText);
    }

    /**
     * Uses the default time zone; Calendar.add carries across month and year ends, so on the first
     * day of a month the result is the previous month's last day. The value is also printed to
     * standard output.
     */
    public String getYesterdayDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = cal.getTime();
        String currentDateStr = sdf.format(date);
        System.out.println(currentDateStr);
        return currentDateStr;
    }

    /**
     * Layout shared with SelectableDayFragment; it must contain custom_tint, rl_day and
     * ll_goBottom, which onCreateView looks up.
     */
    public int getLayoutId() {
        return R.layout.frament_canlendar_day;
    }

    /**
     * Returns null until initView has created the view.
     */
    public static RecyclerCalendarView getCalendarView(DayPageFragment instance) {
        return instance.calendarView;
    }


    /**
     * Must run after onCreateView, since dayLayout and bottomLayout are null before that and the
     * first statement would throw.
     */
    public void initView() {
        // 隐藏悬浮层
        bottomLayout.setVisibility(View.INVISIBLE);
        // 加载日历
        calendarView = new RecyclerCalendarView(getContext());
        // useLunar is a static flag, so this turns lunar text off for every RecyclerCalendarView,
        // including one SelectableDayFragment set from includeToday; whichever initView runs last
        // wins.
        RecyclerCalendarView.useLunar = false;
        // Range mode; onSelectLimit below is this fragment's check on the number of days selected.
        calendarView.setDoubleSelectedMode(true);
        calendarView.scrollToSelected();
        // Registers this fragment so onDateSelected and onSelectLimit receive the calendar's
        // callbacks.
        calendarView.setCallBackSelectListener(this);
        dayLayout.addView(calendarView);
        bottomLayout.setClickable(true);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches calendarView through the static accessor; the listener only exists after
                // initView has assigned it.
                getCalendarView(DayPageFragment.this).scrollToLast();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because onCreateView has already filled dayLayout and bottomLayout.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance; dateText then stays
        // null.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // The page index is only logged; a missing key gives 0.
            Integer pageIndex = arguments.getInt("type", 0);
            this.dateText = arguments.getString("date", "");
            // getString returns the "" default for a missing key or a null value, so
            // newInstance(type, null) also falls back to yesterday.
            if ("".equals(dateText)) {
                this.dateText = getYesterdayDate();
            }
            Log.i(TAG, ";页码(type): " + pageIndex + ";业务数据: " + this.dateText);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Only this page makes custom_tint visible; SelectableDayFragment leaves it as the layout
        // declares it.
        view.findViewById(R.id.custom_tint).setVisibility(View.VISIBLE);
        dayLayout = view.findViewById(R.id.rl_day);
        bottomLayout = view.findViewById(R.id.ll_goBottom);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onDateSelected(String dateText) {
        // 3 is the range code in the DayLabel scheme the host activity receives.
        sendResult(3, dateText);
    }

    /**
     * Returns false to accept and true to refuse; for example 6 or 16 shows the error toast and
     * returns true, while 7 returns false.
     */
    @Override
    public boolean onSelectLimit(int size) {
        // Only a selection of 7 to 15 days is accepted
        if (size >= 7 && size <= 15) {
            return false;
        }
        Toast dateError = new Toast(getActivity());
        // The toast shows the inflated layout_date_err view centred on screen instead of a text
        // message.
        dateError.setView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_date_err, null));
        dateError.setGravity(Gravity.CENTER, 0, 0);
        dateError.show();
        return true;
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
