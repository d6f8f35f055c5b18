/*
 * Shows a week picker: a column of year titles beside a list that holds, for each year from the
 * current one back to 2018, a header row followed by its weeks, newest first. initData reads the
 * arguments and today's date, then initWeekList fills the rows through initWeeks and fillWeek,
 * builds the title column, wires the adapter and scrolls to the selected week. Tapping a title
 * scrolls to that year's header, and scrolling recolours the title of the top row's year. Tapping
 * a week selects only that row and sends its start~end date string to the host activity as event
 * type 1.
 */
package com.torrelix.common.lib_calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.adapter.DayAdapter;
import com.torrelix.common.lib_calendar.model.DayItem;
import com.trello.rxlifecycle2.components.support.a_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WeekCalendarFragment extends a_2 {

    /**
     * A flat row list in which header rows have isTitle true. Every row's note holds its year
     * title, which is how scrolling finds the matching title view.
     */
    private List<DayItem> weeks;
    private RecyclerView weekList ;
    private DayAdapter weekAdapter;
    /**
     * Set in initData before the rows are built; fillWeek compares against it to drop or shorten
     * the current week.
     */
    private Calendar today ;
    private LinearLayout titleContainer;
    private List<String> titles;
    private SpeedLinearLayoutManager layoutManager;


    private int mode;
    private String initialDate;
    /**
     * Copy of initialDate used by initWeeks. In mode 1, a row whose start~end date string equals
     * it is preselected.
     */
    private String selectedDate;


    /**
     * titles must be a fresh list before this runs, because initWeeks appends to it and initTitles
     * turns each entry into a view.
     */
    private void initWeekList() {
        weeks =  new ArrayList<>();
        //填充周
        initWeeks();

        //初始化title数据
        initTitles();

            layoutManager = new SpeedLinearLayoutManager(getContext(), SpeedLinearLayoutManager.VERTICAL, false);
            weekList.setLayoutManager(layoutManager);
            weekAdapter = new DayAdapter(getContext(), weeks);
            weekList.setAdapter(weekAdapter);
            weekAdapter.setOnDayClickListener(new DayAdapter.OnDayClickListener() {
                @Override
                public void onDayClick(int position) {

                    for (int i=0;i<weeks.size();i++){
                        // Only the tapped row ends up selected.
                        weeks.get(i).selected = i==position;
                    }
                    weekAdapter.updateData(weeks);
                    notifyActivity(1,weeks.get(position).date); ;
                }
            });
            // Brings the first selected row, if any, to the top without animation.
            for (int i = 0; i < weeks.size(); i++) {
                if (weeks.get(i).selected) {
                    ((LinearLayoutManager) weekList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
            //Rv滑动监听
            weekList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // Starts at the first row's year, which initTitles highlights, so nothing is
                // recoloured until the top row belongs to another year.
                private String currentTitle = weeks.get(0).note;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int current = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // Recolours only when the top row's year changes: the title view whose text
                    // equals that year gets the highlight colours, and all others are greyed.
                    if (!currentTitle.equals(weeks.get(current).note)) {

                        for (int i=0;i<titleContainer.getChildCount();i++){
                            if (weeks.get(current).note.equals(((TextView) titleContainer.getChildAt(i)).getText().toString())){
                                ((TextView) titleContainer.getChildAt(i)).setTextColor(Color.parseColor("#0780ED"));
                                ((TextView)  titleContainer.getChildAt(i)).setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }else{
                                ((TextView)  titleContainer.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                                ((TextView)  titleContainer.getChildAt(i)).setBackgroundColor(Color.parseColor("#F2F2F2"));
                            }
                        }
                        currentTitle = weeks.get(current).note;
                    }
                }
            });

    }

    /**
     * Replaces only smoothScrollToPosition, with a scroller that spends 20 ms per inch of travel;
     * 20 divided by the screen's dots per inch gives milliseconds per pixel.
     */
    class SpeedLinearLayoutManager extends LinearLayoutManager {

        public SpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 20f / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Runs after onCreateView, so weekList and titleContainer are already bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View vie = inflater.inflate(getLayoutId(), container, false);
        weekList =  vie.findViewById(R.id.recy_recyclerView);
        titleContainer =  vie.findViewById(R.id.title_content);
        return vie;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    /**
     * Stores mode and date both in fields and in the arguments; initData prefers the argument
     * values and falls back to the fields.
     */
    public static WeekCalendarFragment newInstance(int mode,String initialDate) {
        WeekCalendarFragment fragment = new WeekCalendarFragment() ;
        fragment.initialDate = initialDate;
        fragment.mode = mode;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("initialDate", initialDate);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Row layout per year is a header, then weeks from startWeek down to endWeek. The current year
     * starts at this week's number and earlier years at the week number of their December 31. 2018
     * stops at the week holding July 1, since month 6 is July when counted from zero; other years
     * stop at week 1.
     */
    private void initWeeks() {
        int oldWeeeksOfYear = getWeekOfYear(2018, 6, 1); //2018年7月1日所在的周
        Calendar cal = new GregorianCalendar() ;
        cal.setFirstDayOfWeek(Calendar.MONDAY) ;
        cal.setTime(new Date());
        int currentYear =  cal.get(Calendar.YEAR);
        int currentWeek = getWeekOfYear(currentYear,  cal.get(Calendar.MONTH),  cal.get(Calendar.DATE)); //今天是今年第几周
        // With a selectedDate, mode 1 selects the row whose date string equals it; without one, it
        // selects the current week of the current year.
        boolean isSelected = selectedDate!=null&&!selectedDate.isEmpty();
        //生成周
        for (int i = currentYear; i >= 2018; i--) {

            DayItem yearItem = new DayItem();
            yearItem.title=i+"年";
            yearItem.note=i+"年";
            yearItem.isTitle =true;
            weeks.add(yearItem);
            titles.add(yearItem.title);

            int startWeek;  //开始周
            if (i == currentYear) {
                startWeek = currentWeek;        //本年
            } else {

                startWeek =  getLastWeekOfYear(i);  //其他年
            }

            int endWeek =  i == 2018 ? oldWeeeksOfYear : 1 ;       //结束周
            Calendar calendar = new GregorianCalendar() ;
            calendar.setFirstDayOfWeek(Calendar.MONDAY) ;
            calendar.set(Calendar.YEAR, i);
            calendar.set(Calendar.WEEK_OF_YEAR, 1);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            //从第0周开始,标准的
            boolean isInDec = calendar.get(Calendar.MONTH) == Calendar.DECEMBER;
            for (int j = startWeek; j >= endWeek; j--) {



                DayItem item = new DayItem();
                item.note = yearItem.title;

                int weekNumber = isInDec ? j - 1 : j; //新年中12-31是下一年的第一周，需要修正
                item.title =  String.format("第%d周", weekNumber);
                item.isTitle = false;
                // fillWeek still receives j, so only the label is shifted.
                if (weekNumber != 0 ) {

                    //生成一周内日期
                    if (fillWeek(item, i, j)) {
                        // Rows for which fillWeek returns false are not added.
                        if (mode==1){
                            if (isSelected&&selectedDate.equals(item.date)){
                                item.selected = true;
                            }else if (!isSelected&&i==currentYear&&j==currentWeek){
                                item.selected = true;
                            }
                        }
                        weeks.add(item);
                    }
                }
            }
        }
    }
    /**
     * Creates one inflated TextView per year title, in row order. Tapping one highlights it, greys
     * the others and smooth scrolls to the header row whose title equals its text; week rows carry
     * 第N周 titles, so only the header matches. The first view starts highlighted.
     */
    private void initTitles(){
        //初始化title
        for (int j = 0;j<titles.size();j++){
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.time_item_table, titleContainer, false);;
            textView.setText(titles.get(j));
            //点击title，滚动到该区域
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i=0;i<titleContainer.getChildCount();i++){
                        if (view==titleContainer.getChildAt(i)){
                            ((TextView) titleContainer.getChildAt(i)).setTextColor(Color.parseColor("#0780ED"));
                            ((TextView)  titleContainer.getChildAt(i)).setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }else{
                            ((TextView) titleContainer.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                            ((TextView)  titleContainer.getChildAt(i)).setBackgroundColor(Color.parseColor("#F2F2F2"));
                        }
                    }
                    String title= ((TextView) view).getText().toString();
                    for (int i=0;i<weeks.size();i++){
                        if (weeks.get(i).title.equals(title)){
                            weekList.smoothScrollToPosition(i);
                            return;
                        }
                    }
                }
            });
            titleContainer.addView(textView);
        }
        ((TextView) titleContainer.getChildAt(0)).setTextColor(Color.parseColor("#0780ED"));
        ((TextView)  titleContainer.getChildAt(0)).setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    protected int getLayoutId() {
        return R.layout.frament_canlendar_month_fix;
    }

    /**
     * Fills subtitle and date for a week number counted from Monday. It returns false only when
     * today is Monday and the week starts today, so a week with no finished day is skipped.
     * Otherwise the end is Monday plus six days, pulled back to yesterday when that lies after the
     * current moment; on a Thursday, the current week runs from Monday to Wednesday.
     */
    public boolean fillWeek(DayItem dayItem, int year, int week) {
        Calendar calendar = new GregorianCalendar() ;
        calendar.setFirstDayOfWeek(Calendar.MONDAY) ;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        String start = String.format("(%02d月%02d日", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));


        // %02d prints every digit of the year, so this is a full year-month-day string.
        String date1 = String.format("%02d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));


        boolean isToday = today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && today.get(Calendar.DATE) == calendar.get(Calendar.DATE);
        boolean isMonday = today.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        if (isMonday && isToday) {
            return false;
        }


        calendar.add(Calendar.DATE, 6);
        if (calendar.after(today)) {

            calendar.setTime(today.getTime());
            calendar.add(Calendar.DATE, -1);
        }



        String end = String.format("%02d月%02d日）", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));


        String date2 = String.format("%02d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        dayItem.subtitle = start + "-" + end;
        // Start and end joined by "~"; initWeeks compares this string with selectedDate.
        dayItem.date = date1 +"~"+ date2;

        return true;
    }
    /**
     * Rebuilds the rows only when none exist or the list lacks an adapter, so a repeat call on the
     * same instance does not append duplicate rows. today must be set first, because fillWeek
     * reads it.
     */
    protected void initData() {
        if (getArguments() != null) {
            mode = getArguments().getInt("mode", mode);
            initialDate = getArguments().getString("initialDate", initialDate);
        }
        selectedDate = initialDate;
        today = new GregorianCalendar() ;
        today.setTime(new Date());
        today.setFirstDayOfWeek(Calendar.MONDAY);
        if (weeks==null||weeks.size()<=0||weekList.getAdapter()==null){
            titles = new ArrayList<>();
            initWeekList();
        }

    }
    /**
     * Week number of a date with Monday as the first day; month is zero based. A December date
     * that Calendar places in week 1 gets 52 added, so 1 becomes 53 and the count keeps rising to
     * the year's end.
     */
    public int getWeekOfYear(int year, int month, int day) {
        Calendar cal = new GregorianCalendar() ;
        cal.setFirstDayOfWeek(Calendar.MONDAY) ;
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);

        int woy = cal.get(Calendar.WEEK_OF_YEAR);

        if (cal.get(Calendar.MONTH) >= Calendar.DECEMBER && woy <= 1) {
            woy += 52;
        }

        return woy;
    }
    /**
     * The host must be a CalendarBottomsheetActivity; type 1 marks a week choice from this
     * fragment.
     */
    private void notifyActivity(int type, String str){
        CalendarBottomsheetActivity activity = (CalendarBottomsheetActivity) getActivity();
        activity.postEvent(type,str);
    }
    /**
     * Used as the starting week of each past year; through the December adjustment, it can be 53.
     */
    public int getLastWeekOfYear(int year) {
        int week = getWeekOfYear(year, Calendar.DECEMBER, 31);
        return week;
    }
}
