/*
 * Shows a single-date RecyclerCalendarView in a fragment and reports the tapped date to the
 * hosting CalendarBottomsheetActivity with result type 0. newInstance stores the page type, a
 * preselected date and the useToday flag both in fields and in arguments. onCreateView inflates
 * the layout and finds the containers. onActivityCreated then re-reads the arguments and builds
 * the calendar, so the views must exist before initCalendar runs. The host activity must be a
 * CalendarBottomsheetActivity, or the cast in sendResult fails.
 */
package com.torrelix.common.lib_calendar.view;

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
import com.torrelix.common.lib_calendar.calendarview.SelectCallback;
import com.trello.rxlifecycle2.components.support.a_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarSingleFragment extends a_2 implements SelectCallback {

    /**
     * 当前属于哪一页面
     */
    private int pageType;
    /**
     * 选中的业务日期
     */
    private String selectedDate;
    /**
     * Chooses today rather than yesterday as the default date and sets the calendar's compact
     * mode.
     */
    private boolean useToday;


    private RecyclerCalendarView calendarView;
    private RelativeLayout dayLayout;

    /**
     * 快速回到底部
     */
    LinearLayout goBottomLayout;

    protected int getLayoutId() {
        return R.layout.frament_canlendar_day;
    }

    /**
     * 日历填充
     */
    protected void initCalendar() {
        calendarView = new RecyclerCalendarView(getContext());
        // compactMode is a static field, so this setting reaches every RecyclerCalendarView, not
        // just this one.
        RecyclerCalendarView.compactMode = useToday;
        RecyclerCalendarView recyclerCalendarView = calendarView;
        recyclerCalendarView.setCallBackSelectListener(this);
        dayLayout.addView(calendarView);
        //设置当期选择的时间
        if ((selectedDate == null || selectedDate.isEmpty()) && pageType == 0 || pageType != 0) {
            // Both branches give today when useToday is true. Otherwise getDefaultDate gives
            // yesterday.
            selectedDate =  useToday ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : getDefaultDate();
        }
        calendarView.setSelectedDate(selectedDate, false);
        //快速回底部
        goBottomLayout.setClickable(true);
        //快速回底部
        goBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToLast();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments survive fragment recreation while plain fields do not, so they are read again
        // here.
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("pageType");
            selectedDate = args.getString("selectedDate");
            useToday = args.getBoolean("useToday");
        }
        initCalendar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        goBottomLayout = (LinearLayout) view.findViewById(R.id.ll_goBottom);
        dayLayout = (RelativeLayout) view.findViewById(R.id.rl_day);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    public static CalendarSingleFragment newInstance(int pageType, String selectedDate, boolean useToday) {

        CalendarSingleFragment fragment = new CalendarSingleFragment();
        // These values are kept in fields and in arguments.
        fragment.pageType = pageType;
        fragment.selectedDate = selectedDate;
        fragment.useToday = useToday;
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putString("selectedDate", selectedDate);
        args.putBoolean("useToday", useToday);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDateSelected(String date) {
        // Type 0 tells the activity which fragment produced the date; CustomCalendarFragment posts
        // 3.
        sendResult(0, date);
    }


    //默认日期：今天或昨天
    public String getDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        // An offset of 0 gives today and -1 gives yesterday, formatted as yyyy-MM-dd.
        calendar.add(Calendar.DATE, useToday ? 0 : -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = sdf.format(calendar.getTime());
        return yesterday;
    }

    private void sendResult(int type, String date) {
        ((CalendarBottomsheetActivity) getActivity()).postEvent(type, date);
    }

    @Override
    public boolean shouldIntercept(int position) {
        // No position is ever blocked in single-date mode.
        return false;
    }
}
