/*
 * Shows a double-selection (range) calendar in a fragment, with the tint overlay visible and the
 * back-to-bottom layer hidden. onCreate reads the "type" and "date" arguments and falls back to
 * yesterday when no date is given. onCreateView finds the containers that initCalendar, run from
 * onActivityCreated, fills. Taps go through shouldIntercept, which accepts only positions 7–15 and
 * shows a centred custom toast otherwise. Accepted selections are posted to the hosting
 * CalendarBottomsheetActivity with type 3.
 */
package com.torrelix.common.lib_calendar.view;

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
import com.torrelix.common.lib_calendar.calendarview.SelectCallback;
import com.trello.rxlifecycle2.components.support.a_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomCalendarFragment extends a_2 implements SelectCallback {

    /**
     * 选中的业务日期
     */
    private String selectedDate;
    private final String logTag = CustomCalendarFragment.class.getSimpleName();

    private RecyclerCalendarView calendarView;
    private RelativeLayout dayLayout;

    /**
     * 快速回到底部
     */
    LinearLayout goBottomLayout;

    public static CustomCalendarFragment newInstance(int pageType, String selectedDate) {
        CustomCalendarFragment customCalendarFragment = new CustomCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", pageType);
        bundle.putString("date", selectedDate);
        customCalendarFragment.setArguments(bundle);
        return customCalendarFragment;
    }


    /**
     * 日历填充
     */
    protected void initCalendar() {
        //隐藏回底部快速层
        goBottomLayout.setVisibility(View.INVISIBLE);
        calendarView = new RecyclerCalendarView(getContext());
        // Resets the static flag, since CalendarSingleFragment may have left it true for every
        // calendar view.
        RecyclerCalendarView.compactMode = false;
        RecyclerCalendarView recyclerCalendarView = calendarView;
        recyclerCalendarView.setDoubleSelectedMode(true);
        recyclerCalendarView.scrollToSelected();

        recyclerCalendarView.setCallBackSelectListener(this);
        dayLayout.addView(calendarView);

        //快速回底部
        goBottomLayout.setClickable(true);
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
        initCalendar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Defaults to 0 when the key is missing; the value is only logged.
            Integer pageType = bundle.getInt("type", 0);
            // Bundle.getString with a default also returns "" when the stored value is null. So
            // newInstance(x, null) ends up with yesterday's date.
            selectedDate = bundle.getString("date", "");
            if ("".equals(selectedDate)) {
                selectedDate = getYesterdayDate();
            }
            Log.i(logTag, ";页码(type): " + pageType + ";业务数据: " + selectedDate);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        View viewTint = view.findViewById(R.id.custom_tint);
        // The tint overlay is shown only in this fragment; the single-date fragment leaves it as
        // inflated.
        viewTint.setVisibility(View.VISIBLE);
        dayLayout = (RelativeLayout) view.findViewById(R.id.rl_day);
        goBottomLayout = (LinearLayout) view.findViewById(R.id.ll_goBottom);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    protected int getLayoutId() {
        return R.layout.frament_canlendar_day;
    }

    @Override
    public void onDateSelected(String date) {
        // Type 3 marks the result as coming from this range calendar.
        sendResult(3, date);
    }

    private void sendResult(int type, String date) {
        ((CalendarBottomsheetActivity) getActivity()).postEvent(type, date);
    }
    public String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = sdf.format(calendar.getTime());
        // Writes the date to standard output as well as returning it.
        System.out.println(yesterday);
        return yesterday;
    }

    @Override
    public boolean shouldIntercept(int position) {
        // Positions 7 through 15 inclusive pass through. For example, 6 or 16 shows the toast and
        // returns true, so the tap is intercepted.
        if(position>=7&&position<=15){
            return false;
        }
        Toast toast = new Toast(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // With a null parent, the root's XML layout parameters are not applied to the toast view.
        View view2 = inflater.inflate(R.layout.layout_date_err, null);
        toast.setView(view2);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        return true;
    }

}
