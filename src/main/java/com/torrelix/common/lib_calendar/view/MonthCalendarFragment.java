/*
 * Shows a month picker: a vertical strip of year tabs beside a list of month sections, one section
 * per year from yesterday's year back to 2018. initView reads mode and date from the arguments.
 * initData then builds the sections, marks an initial month, wires the adapter and calls initTabs,
 * and bindScrollListeners finally links list scrolling to the tabs. Selecting a tab scrolls the
 * list, and a scroll the user drives selects the tab of the top visible row. Picking a month
 * clears every other selection and sends its yyyy-MM string to the host activity as event type 2.
 */
package com.torrelix.common.lib_calendar.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.adapter.GroupAdapter;
import com.torrelix.common.lib_calendar.model.DayCell;
import com.torrelix.common.lib_calendar.model.MonthSection;
import com.trello.rxlifecycle2.components.support.a_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class MonthCalendarFragment extends a_2 {

    /**
     * Seeded by newInstance, then overwritten in initView by the argument values when arguments
     * exist.
     */
    private int mode;
    private String date;
    private GroupAdapter monthAdapter;
    private List<MonthSection> yearItems;
    private RecyclerView monthList;
    private VerticalTabLayout yearTabLayout;
    private final String tag = MonthCalendarFragment.class.getSimpleName();
    /**
     * Year labels, newest first. They come from the same loop bounds as yearItems, so tab index i
     * and section index i name the same year.
     */
    private ArrayList<String> years = new ArrayList<>();
    /**
     * yyyy-MM month to preselect and to choose the first tab for; null or empty means neither.
     */
    private String initialDate;
    private LinearLayoutManager layoutManager;

    /**
     * These three flags gate syncTabWithScroll. userScrolling is set only by a drag on the list
     * and cleared by tab selection or a cancelled tab touch, so scrolls started from a tab do not
     * feed back into the tab.
     */
    private int lastPosition = 0;
    private boolean tabSelecting = false;
    private boolean userScrolling = false;



    /**
     * Must run after initData, which creates layoutManager and sets the adapter. Both touch
     * listeners return false, so the views still handle their own events.
     */
    private void bindScrollListeners() {
        // 监听 tab 触摸事件，以判断是不是用户触发的点击
        yearTabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_CANCEL clears the flag here; other tab actions leave it as it is.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    userScrolling = false;
                }
                return false;
            }
        });

        // 监听列表触摸事件，以判断是不是用户触发的滚动
        monthList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any drag movement marks the following scroll callbacks as user driven until a
                // tab selection clears the flag.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    userScrolling = true;
                }
                return false;
            }
        });

        // 监听列表滚动
        monthList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topVisBtGroup;
                // layoutManager is declared as a LinearLayoutManager, so this test fails only
                // while it is null, which gives position 0.
                if (layoutManager instanceof LinearLayoutManager) {
                    topVisBtGroup = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else {
                    topVisBtGroup = 0;
                }
                // 同步 Tab 滚动
                syncTabWithScroll(topVisBtGroup);
            }
        });


    }

    /**
     * Builds yearItems newest first. With yesterday in month 3 of year Y after 2018, the sections
     * are Y with months 3 to 1, each year in between with 12 to 1, and 2018 with 12 to 7. If Y is
     * 2018, the single section runs from the current month down to 7 and is empty when that month
     * is before 7.
     */
    private void initData(){
        yearItems = new ArrayList<>();
        // Index 0 is the year and index 1 the month of yesterday, not today, so on the first day
        // of a month the previous month is the newest entry.
        final int[] today = getCurrentYearMonth();

        final int startYear = 2018;
        final int startMonth = 1;

        years.clear();
        for (int i = today[0]; i >= startYear; i--) {
            years.add(""+i);
        }

        if (today[0]==startYear){      //今年
            MonthSection section= new MonthSection();
            List<DayCell> days = new ArrayList<>();
            for (int i = today[1]; i >= 7; i--) {
                DayCell item = new DayCell();
                item.label = i + "月";
                item.value = i+"";
                days.add(item);
            }
            section.days = days;
            section.title = today[0] + "年";
            section.year = today[0]+"";

            yearItems.add(section);
        }else{
            for (int i = today[0]; i >= startYear; i--) {
                MonthSection section= new MonthSection();
                List<DayCell> days = new ArrayList<>();
                if (i==today[0]){      //今年
                    for (int m = today[1]; m >= startMonth; m--) {
                        DayCell item = new DayCell();
                        item.label = m + "月";
                        item.value = m+"";
                        days.add(item);
                    }
                }else{
                    if (i==startYear){
                        for (int m = 12; m >= 7; m--) {
                            DayCell item = new DayCell();
                            item.label = m + "月";
                            item.value = m+"";
                            days.add(item);
                        }
                    }else{
                        for (int m = 12; m >= startMonth; m--) {
                            DayCell item = new DayCell();
                            item.label = m + "月";
                            item.value = m+"";
                            days.add(item);
                        }
                    }
                }
                section.days = days;
                section.title = i + "年";
                section.year = i+"";
                yearItems.add(section);

            }
        }

        // Marks the cell whose year and unpadded month number match initialDate. Both sides are
        // int-to-string conversions, so month 3 matches the value "3".
        if(initialDate!=null&&!initialDate.isEmpty()){
            int[] date = parseYearMonth(initialDate);
            for (MonthSection section:yearItems){
                if (String.valueOf(date[0]).equals(section.year)){
                    for (DayCell cell: section.days){
                        if (String.valueOf(date[1]).equals(cell.value)){
                            cell.selected = true ;
                            break;
                        }
                    }
                }
            }
        }
                // The adapter and layout manager must exist before initTabs runs below, because
                // its initial scrollToTab reads layoutManager.
                layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
                monthList.setLayoutManager(layoutManager);
                monthAdapter = new GroupAdapter(getContext(),yearItems);
                monthList.setAdapter(monthAdapter);
                monthAdapter.setOnGroupClickListener(new GroupAdapter.OnGroupClickListener() {
                    @Override
                    public void onChildClick(int groupPosition, int childPosition) {

                        // Keeps a single selection: in the clicked section, only cells whose value
                        // equals the clicked cell's stay selected, and every cell of every other
                        // section is cleared. Sections are matched by their year string.
                        for (MonthSection section: yearItems){
                            if (yearItems.get(groupPosition).year.equals(section.year)){
                                for (DayCell item:section.days){
                                    if (yearItems.get(groupPosition).days.get(childPosition).value.equals(item.value)){
                                        item.selected =true;
                                    }else{
                                        item.selected =false;
                                    }
                                }
                            }else{
                                for (DayCell item:section.days){
                                    item.selected =false;
                                }
                            }
                        }


                        monthAdapter.updateData(yearItems);
                        // groupPosition is used as the tab index, which lines up because tabs and
                        // sections share the same year order.
                        yearTabLayout.setTabSelected(groupPosition);
                        Calendar cal = Calendar.getInstance();
                        // Calendar months are zero based, hence the value minus one; value "5" in
                        // section Y formats as Y-05.
                        cal.set(Integer.parseInt(yearItems.get(groupPosition).year),Integer.parseInt(yearItems.get(groupPosition).days.get(childPosition).value)-1,1);
                        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM");
                        String temp = dfs.format(cal.getTime());
                        notifyActivity(2,temp);
                    }

                    @Override
                    public void onGroupClick(int groupPosition) {

                    }
                });

                initTabs();

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already bound both views by now, and initView needs them.
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View vie = inflater.inflate(getLayoutId(), container, false);
        yearTabLayout =  vie.findViewById(R.id.recy_recyclerView_1);
        monthList =  vie.findViewById(R.id.recy_recyclerView);;
        return vie;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
    /**
     * Yesterday's month as yyyy-MM; the default preselection in mode 2.
     */
    private String getDefaultDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE,-1);
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM");
        return dfs.format(cal.getTime());
    }
    /**
     * The same yesterday-based month as getDefaultDate, parsed back into numbers through
     * parseYearMonth.
     */
    private int[] getCurrentYearMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE,-1);
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM");
        return parseYearMonth(dfs.format(cal.getTime()));
    }
    /**
     * Puts the values both in fields and in the arguments Bundle. initView prefers the arguments,
     * which the framework keeps when it recreates the fragment, and falls back to the fields.
     */
    public static MonthCalendarFragment newInstance(int mode,String initialDate) {
        MonthCalendarFragment fragment = new MonthCalendarFragment() ;
        fragment.mode = mode;
        fragment.date = initialDate;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("initialDate", initialDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: the arguments are applied before initData reads initialDate, and
     * bindScrollListeners needs the layoutManager that initData creates.
     */
    protected void initView() {
            if (getArguments() != null) {
                mode = getArguments().getInt("mode", mode);
                date = getArguments().getString("initialDate", date);
            }
            // Only mode 2 preselects a month. In this mode a null or empty date falls back to
            // yesterday's month.
            if (mode == 2) {
                initialDate = date == null || date.isEmpty()?getDefaultDate() : date;
            }

            initData();
            bindScrollListeners();

    }


    /**
     * Gives every tab a transparent background, then the chosen one white, and marks it selected;
     * index must be a valid tab position.
     */
    private void selectYear(int index){
        //设置背景色
        for (int i = 0; i <yearTabLayout.getTabCount(); i++) {
            yearTabLayout.getTabAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
        yearTabLayout.getTabAt(index).setBackgroundColor(Color.WHITE);
        yearTabLayout.setTabSelected(index);
    }
    protected int getLayoutId() {
        return R.layout.frament_canlendar_month;
    }

    /**
     * The host must be a CalendarBottomsheetActivity; type 2 marks a month choice from this
     * fragment.
     */
    private void notifyActivity(int type,String str){
        CalendarBottomsheetActivity activity = (CalendarBottomsheetActivity) getActivity();
        activity.postEvent(type,str);
    }
    /**
     * Returns {year, month from 1 to 12, day}. A yyyy-MM input parses to the first of the month,
     * so the third entry is 1.
     */
    private int[] parseYearMonth(String yearMonth){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        Date dateTime =null;
        try {
            dateTime = df.parse(yearMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        return new int[]{cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DATE)};
    }

    /**
     * Works from the visible range. At or above the first visible row, it smooth scrolls to the
     * position. Inside the range, it scrolls by the row's top so the row lands at the top edge;
     * for example, first 3, last 6 and tab 5 use child 2. Below the range, it smooth scrolls to
     * the position.
     */
    private void scrollToTab(int tab) {
        // 将列表滚动到该 Tab 指向年月条目
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        if (tab <= firstIndex) {
            monthList.smoothScrollToPosition(tab);
        } else if (tab <= lastIndex) {
            int top = monthList.getChildAt(tab - firstIndex).getTop();
            monthList.smoothScrollBy(0, top);
        } else {
            monthList.smoothScrollToPosition(tab);
        }
    }

    /**
     * Only user-driven scrolls move the tab. tabSelecting blocks repeated setTabSelected calls
     * while the same row stays on top, and a new top position reopens it, so each change of top
     * row selects the tab once. The top row's adapter position is used as the tab index.
     */
    private void syncTabWithScroll(int topVisible) {
        if (userScrolling) {
            if (lastPosition != topVisible) {
                // 滚动经过新的一组，允许同步
                tabSelecting = false;
            }
            if (!tabSelecting) {
                // 已打开同步，则更新tab
                tabSelecting = true;
                yearTabLayout.setTabSelected(topVisible);
            }
            // 更新当前指向
            lastPosition = topVisible;
        }
    }

    /**
     * Adds one tab per entry in years, then the listener, then selects the tab for initialDate's
     * year or else the first one. Each selection path clears userScrolling before scrollToTab, so
     * the scroll it starts is not echoed back into the tabs.
     */
    public void initTabs() {
        for (String year : years) {
            QTabView e = new QTabView(getContext());
            e.setBackgroundColor(Color.WHITE);
            ITabView.TabTitle.Builder bgBuilder = new ITabView.TabTitle.Builder();
            bgBuilder.setContent(year+"年");
            bgBuilder.setTextColor(Color.parseColor("#0780ED"),Color.parseColor("#666666"));
            bgBuilder.setTextSize(14);
            ITabView.TabTitle tabTitle = bgBuilder.build();
            e.setTitle(tabTitle);
            yearTabLayout.addTab(e);
        }
        //tab 选中监听
        yearTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                //设置背景色
                selectYear(position);
                //Return flag
                userScrolling = false;
                scrollToTab(position);
                Log.i(tag, "onTabSelected: " + position);
            }
            @Override
            public void onTabReselected(TabView tab, int position) {
                Log.i(tag, "onTabReselected: " + position);
            }
        });
        if(initialDate!=null&&!initialDate.isEmpty()){
            int[] date = parseYearMonth(initialDate);
            for (int i=0;i<yearItems.size();i++){
                MonthSection item = yearItems.get(i);
                if (String.valueOf(date[0]).equals(item.year)){
                    selectYear(i);
                    userScrolling = false;
                    scrollToTab(i);
                    return;
                }
            }
        }
        // Fallback when there is no initialDate or when no section has its year.
        selectYear(0);
        userScrolling = false;
        scrollToTab(0);
    }

}
