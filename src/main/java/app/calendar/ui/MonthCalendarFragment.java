/*
 * Lists months grouped by year, from yesterday's month back to month 7 of 2018, beside a vertical
 * bar of year tabs. After the activity is created, initData reads mode and initialDate from the
 * arguments, sets selectedDate in mode 2, and calls buildMonthList. buildMonthList fills yearList,
 * marks the selected month, attaches the MonthAdapter and calls populateYearTabs, which picks and
 * scrolls to the starting year. Tapping a month leaves it as the only selected month and posts
 * type 2 with a yyyy-MM string to the hosting CalendarBottomsheetActivity. Tab taps scroll the
 * list through scrollToMonth, and user drags reselect tabs through updateTabOnScroll, so a
 * yearList index, a tab index and a list position are used as the same index.
 */
package app.calendar.ui;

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
import com.torrelix.common.lib_calendar.view.CalendarBottomsheetActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.calendar.adapter.MonthAdapter;
import app.calendar.model.DayGroup;
import app.calendar.model.DayInfo;
import app.base.BaseFragment;
import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

/*
 * 日历月模式界面
 */
public class MonthCalendarFragment extends BaseFragment {
    public final String logTag = MonthCalendarFragment.class.getSimpleName();
    /**
     * Newest year first, one DayGroup per year; buildMonthList rebuilds it, and its index doubles
     * as the tab index and the scroll target.
     */
    public List<DayGroup> yearList ; //日历多项数组集合
    public VerticalTabLayout yearTabs;
    public RecyclerView monthList;
    /**
     * Year labels from yesterday's year down to 2018, in the same order as yearList, so tab i and
     * yearList entry i are the same year.
     */
    public ArrayList<String> years = new ArrayList<>();
    public MonthAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * First visible position last seen by updateTabOnScroll; a change to it unlocks tabLocked.
     */
    public int scrollPosition = 0;
    public String initialDate; //初始化选中的日期
    /**
     * Parsed with the yyyy-MM pattern; null or empty means nothing is marked and the newest year
     * tab is shown first.
     */
    public String selectedDate;  //上次选择的日期
    /**
     * Set once the tab for the current scrollPosition has been selected, so repeated onScrolled
     * calls at the same position do not select it again.
     */
    public boolean tabLocked=false; //左侧年份栏是否锁定
    /**
     * Only a drag on the list sets this; tab taps, the initial tab choice and a cancel on the tab
     * bar clear it, so scrolls the code starts itself do not move the tabs.
     */
    public boolean userTouching=false;//是否手指滚动

    /**
     * Read back from the arguments in initData; only the value 2 changes behaviour in this class.
     */
    public int mode;

    //页面的根试图
    public int getLayoutId() {
        return R.layout.frament_canlendar_month;
    }

    /**
     * Mode and initial date are kept in fields and in the arguments Bundle. Mode 2 makes
     * initData pick a month to preselect.
     */
    public static MonthCalendarFragment newInstance(int mode, String initialDate) {
        MonthCalendarFragment monthFragment=new MonthCalendarFragment();
        monthFragment.mode=mode;
        monthFragment.initialDate=initialDate;
        // The arguments survive fragment recreation while the plain fields do not, which is why
        // initData reads them back.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("initialDate", initialDate);
        monthFragment.setArguments(args);
        return monthFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(),container,false);
        // findViewById infers its type from the field, so the layout must hold a VerticalTabLayout
        // at this id and a RecyclerView at the next one, or a ClassCastException is thrown.
        yearTabs = rootView.findViewById(R.id.recy_recyclerView_1);
        monthList = rootView.findViewById(R.id.recy_recyclerView);
        return rootView;
    }

    /*
     *分发事件
     * */
    public final void dispatchMonthSelected(int type,String date){
        ((CalendarBottomsheetActivity)getActivity()).postEvent(type,date);
    }

    /*
     *解析年月日，返回一个数组每个元素分别对应年、月、日
     * */
    public final int[] parseYearMonthDay(String date) {
        // Stays null when parsing fails.
        Date parse = null;
        // The pattern has no day field, so a parsed date always lands on day 1 and any text after
        // the month is ignored: "2020-03" and "2020-03-17" both give {2020, 3, 1}.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        try {
            parse = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new int[] {year, month, day};
    }

    //获取昨天的日期 yyyy-MM格式
    public final String yesterdayYearMonth() {
        Calendar calendar = Calendar.getInstance();
        // Stepping back one day crosses month and year boundaries, so on the 1st of a month this
        // yields the previous month, and on 1 January it yields December of the previous year.
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    //获取昨天的日期: 年、月、日
    public final int[] yesterdayParts() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        // Yesterday is formatted as yyyy-MM and parsed back, so the day part is always 1;
        // buildMonthList reads only the year and month.
        return parseYearMonthDay(new SimpleDateFormat("yyyy-MM").format(calendar.getTime()));
    }

    //记录手指是否在列表上滑动，列表滚动时同步左侧年份标签
    public final void setupScrollListeners() {
        // Returning false leaves each event unconsumed, so the tab bar and the list still scroll
        // and click normally.
        yearTabs.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) userTouching = false;
            return false;
        });
        monthList.setOnTouchListener((view, motionEvent) -> {
            // Any move on the list counts as a user scroll until something clears the flag.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) userTouching = true;
            return false;
        });
        monthList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // layoutManager is created by buildMonthList, which initData runs before this
                // method, so the first visible position is available.
                int position = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                // onScrolled also fires for scrolls the code starts; updateTabOnScroll ignores
                // those while userTouching is false.
                updateTabOnScroll(position);
            }
        });
    }

    //填充左侧的年份标签tab
    public void populateYearTabs() {
        // One tab per entry of years, added in the same newest-first order as yearList.
        for (String year : years) {
            QTabView tabView = new QTabView(getContext());
            tabView.setBackgroundColor(Color.WHITE);
            ITabView.TabTitle.Builder titleBuilder = new ITabView.TabTitle.Builder();
            titleBuilder.setContent(year + "年");
            titleBuilder.setTextColor(Color.parseColor("#0780ED"), Color.parseColor("#666666"));
            titleBuilder.setTextSize(14);
            tabView.setTitle(titleBuilder.build());
            yearTabs.addTab(tabView);
        }
        yearTabs.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // Clearing userTouching before scrolling keeps the programmatic scroll from
                // feeding back into updateTabOnScroll.
                highlightYearTab(position);
                userTouching = false;
                scrollToMonth(position);
                Log.i(logTag, "onTabSelected: " + position);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {
                Log.i(logTag, "onTabReselected: " + position);
            }
        });

        // The starting tab is the year of selectedDate if yearList has it, otherwise index 0, the
        // newest year.
        String initDate = selectedDate;
        if (initDate != null && !initDate.isEmpty()) {
            int[] parts = parseYearMonthDay(selectedDate);
            for (int i = 0; i < yearList.size(); i++) {
                DayGroup dayGroup = yearList.get(i);
                // The year is compared as text: "2020-03" gives parts[0] 2020, which matches a
                // group whose date is "2020".
                if (("" + parts[0]).equals(dayGroup.date)) {
                    highlightYearTab(i);
                    userTouching = false;
                    scrollToMonth(i);
                    // Returning here skips the fallback to index 0 below.
                    return;
                }
            }
        }
        // Reached when nothing is selected or the selected year lies outside the listed range, for
        // example before 2018.
        highlightYearTab(0);
        userTouching = false;
        scrollToMonth(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    //数据初始化
    public void initData(){
        // Argument values win, and the current field values serve as defaults when a key is
        // absent.
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("mode", mode);
            initialDate = args.getString("initialDate", initialDate);
        }
        // In mode 2 a null or empty initialDate falls back to yesterday's month.
        if (mode==2){
           if (initialDate == null || initialDate.isEmpty()){
               selectedDate=yesterdayYearMonth();
           }else {
               selectedDate=initialDate;
           }
        }
        // The order matters: buildMonthList needs selectedDate to mark a month and creates the
        // layoutManager that the scroll listener reads.
        buildMonthList();
        setupScrollListeners();

    }


    /*
     *日历月模式初始化数据
     * */
    public final void buildMonthList() {
        // Both lists start empty each time, so entries from an earlier build are not kept.
        yearList = new ArrayList<>();
        years.clear();
        //获取昨天的年月日数据
        int yesterdayParts[] = yesterdayParts();
        //填充左侧年份列表
        for (int year = yesterdayParts[0]; year >= 2018; year--) {
            years.add("" + year);
        }
        //填充各年份的月份数据
        if (yesterdayParts[0] == 2018) {
            // When yesterday is still in 2018 there is a single group, holding yesterday's month
            // down to 7; for month 9 that is 9, 8, 7, and before month 7 the group is empty.
            DayGroup dayGroup = new DayGroup();
            List<DayInfo> dayInfoList = new ArrayList<>();
            for (int month = yesterdayParts[1]; month >= 7; month--) {
                DayInfo dayInfo = new DayInfo();
                // lunarDate is the shown label; title holds the bare month number, which selection
                // matching and the click handler parse.
                dayInfo.lunarDate = month + "月";
                dayInfo.title = month + "";
                dayInfoList.add(dayInfo);
            }
            dayGroup.items = dayInfoList;
            dayGroup.label = "2018年";
            dayGroup.date = "2018";
            yearList.add(dayGroup);
        } else {
            for (int year = yesterdayParts[0]; year >= 2018; year--) {
                DayGroup dayGroup = new DayGroup();
                List<DayInfo> dayInfoList = new ArrayList<>();
                //如果是昨天所在的年份，则只加载到昨天的月份
                if (year == yesterdayParts[0]) {
                    // The current year lists yesterday's month down to 1, so yesterday in month 3
                    // gives 3, 2, 1.
                    for (int month = yesterdayParts[1]; month >= 1; month--) {
                        DayInfo dayInfo = new DayInfo();
                        dayInfo.lunarDate = month + "月";
                        dayInfo.title = month + "";
                        dayInfoList.add(dayInfo);
                    }
                } else if (year == 2018) {
                    // 2018 lists only months 12 down to 7, six entries.
                    for (int month = 12; month >= 7; month--) {
                        DayInfo dayInfo = new DayInfo();
                        dayInfo.lunarDate = month + "月";
                        dayInfo.title = month + "";
                        dayInfoList.add(dayInfo);
                    }
                } else {
                    //如果数据年份比2018年大，那么就将12-1月的数据存入集合
                    for (int month = 12; month >= 1; month--) {
                        DayInfo dayInfo = new DayInfo();
                        dayInfo.lunarDate = month + "月";
                        dayInfo.title = month + "";
                        dayInfoList.add(dayInfo);
                    }
                }
                // label is the shown text; date is the bare year that selection matching and the
                // click handler use.
                dayGroup.items = dayInfoList;
                dayGroup.label = year + "年";
                dayGroup.date = year + "";
                yearList.add(dayGroup);
            }

        }
        //初始化选中日期
        if (selectedDate != null && !selectedDate.isEmpty()) {
            // holiday is the flag this class uses to mark the selected month; a year or month
            // outside the built range marks nothing.
            int[] parts = parseYearMonthDay(selectedDate);
            //根据解析出来的年月，将对应的item选中
            for (DayGroup dayGroup : yearList) {
                if (("" + parts[0]).equals(dayGroup.date)) {
                    for (DayInfo dayInfo : dayGroup.items) {
                        // Titles are unpadded numbers, so month 3 is matched as "3", not "03".
                        if (("" + parts[1]).equals(dayInfo.title)) {
                            dayInfo.holiday = true;
                            break;
                        }
                    }

                }
            }
        }
        //设置月份列表及其点击事件（recyclerview）
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Vertical and not reversed, so position 0 is the newest year.
        monthList.setLayoutManager(layoutManager);
        // The adapter is given yearList itself, and the click handler changes flags in that same
        // list.
        adapter = new MonthAdapter(getContext(), yearList);
        monthList.setAdapter(adapter);
        adapter.setOnMonthClickListener(new MonthAdapter.OnMonthClickListener() {
            @Override
            public void onMonthClick(int dayGroupIndex, int dayInfoIndex) {
                //只选中被点击的月份，其余全部取消选中
                for (DayGroup dayInfos : yearList){
                    //每次点击与当前选中item对应集合相同的集合将点击的item选中
                    if (yearList.get(dayGroupIndex).date.equals(dayInfos.date)){
                        // In the tapped year, only the month whose title matches the tapped one
                        // stays selected.
                        for (DayInfo dayInfo:dayInfos.items){
                            if (yearList.get(dayGroupIndex).items.get(dayInfoIndex).title.equals(dayInfo.title)){
                                dayInfo.holiday = true;
                            }else
                                dayInfo.holiday = false;
                        }
                    }
                    else {
                        // Every other year is fully cleared, so at most one month is selected
                        // across all years.
                        for (DayInfo dayInfo : dayInfos.items){
                            //与当前item所在集合不同的，点击事件是全部都设置未选中
                            dayInfo.holiday = false;
                        }
                    }

                }
                adapter.updateData(yearList);
                // Keeps the year tab in step with the year of the tapped month.
                yearTabs.setTabSelected(dayGroupIndex);
                //获取当前选中的年与月
                Calendar maxCalendar = Calendar.getInstance();
                // Calendar months start at 0, so title 3 becomes 2. Setting the day to 1 stops
                // rollover: on the 31st, choosing month 2 with the old day would move to March.
                maxCalendar.set(Integer.parseInt(yearList.get(dayGroupIndex).date),Integer.parseInt(yearList.get(dayGroupIndex)
                        .items.get(dayInfoIndex).title) - 1,1);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                // For year 2020 and month 3 this gives "2020-03", the same pattern that
                // parseYearMonthDay reads.
                String d_max = sdf.format(maxCalendar.getTime());
                dispatchMonthSelected(2,d_max);
            }
            @Override
            public void onYearClick(int dayGroupIndex) {
            }
        });
        // Tabs are added last because populateYearTabs scrolls, which needs the layoutManager and
        // adapter set above.
        populateYearTabs();

    }


    /**
     * Acts only during a user drag. Example: the first visible position changes from 0 to 1, so
     * scrollPosition 0 differs, the lock opens, tab 1 is selected and the lock closes again; later
     * calls at position 1 leave the tab alone.
     */
    public final void updateTabOnScroll(int position) {
        if (!userTouching) {
            return;
        }
        if (scrollPosition != position) {
            tabLocked = false;
        }
        if (!tabLocked) {
            tabLocked = true;
            yearTabs.setTabSelected(position);
        }
        scrollPosition = position;
    }

    /**
     * Clears the background of every tab, then gives the chosen tab a white one; position must be
     * below getTabCount.
     */
    public final void highlightYearTab(int position) {
        for (int i = 0; i < yearTabs.getTabCount(); i++) {
            yearTabs.getTabAt(i).setBackgroundColor(0);
        }
        yearTabs.getTabAt(position).setBackgroundColor(Color.WHITE);
        yearTabs.setTabSelected(position);
    }

    /**
     * Beyond the cases named below: getChildAt counts only attached children, so a visible
     * target's child index is position minus firstVisiblePos. For first 2, last 5 and target 4,
     * child 2 is used and the list scrolls by its top so the item reaches the top edge.
     */
    public final void scrollToMonth(int position) {
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();

        //若条目在第一个可见条目之上
        //若条目已经在可视范围内
        //若条目在最后一个可见条目之下
        if (position <= firstVisiblePos) {
            monthList.smoothScrollToPosition(position);
        } else if (position <= lastVisiblePos) {
            int movePos = position - firstVisiblePos;
            View child = monthList.getChildAt(movePos);
            int top = child.getTop();
            monthList.smoothScrollBy(0, top);
        } else {
            monthList.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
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
