/*
 * Lists Monday-based weeks, newest first, under a header row for each year, from the current week
 * back to the week holding 1 July 2018, with a row of year labels above the list. initData reads
 * the arguments, sets selectedDate and today, then setupWeekList has buildItems fill items and
 * titles, builds the labels, attaches the WeekAdapter and scrolls to a preselected week. Each week
 * row carries a display range and a yyyy-MM-dd~yyyy-MM-dd range that ends no later than yesterday.
 * Tapping a week leaves it as the only selected row and posts type 1 with that range to
 * CalendarBottomsheetActivity. Tapping a label scrolls to its year header, and scrolling recolours
 * the label for the first visible row's year.
 */
package app.calendar.ui;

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
import com.torrelix.common.lib_calendar.view.CalendarBottomsheetActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.calendar.adapter.WeekAdapter;
import app.calendar.model.HolidayInfo;
import app.base.BaseFragment;

/*
 *日历周模式界面
 * */
public class WeekCalendarFragment extends BaseFragment {

    public RecyclerView weekList;
    public WeekAdapter adapter;
    /**
     * Its smoothScrollToPosition uses a scroller with a custom speed, so label taps scroll at that
     * speed.
     */
    public SmoothScrollLayoutManager layoutManager;
    public LinearLayout weekTitleContainer;
    /**
     * Header rows have workday true and solarDate like "2020年"; week rows have workday false and
     * solarDate like "第5周". Both kinds keep their year label in workdayName.
     */
    public List<HolidayInfo> items;
    /**
     * One label per header row, newest first; buildItems fills it and buildWeekTitles reads it.
     */
    public List<String> titles;
    /**
     * Monday-first calendar set in initData; buildItems and fillWeekRange read it, so it must be
     * set before the list is built.
     */
    public Calendar today;
    public String initialDate; //初始化选中的日期
    public String selectedDate;  //上次选择的日期或者是当前日期日期
    public int mode; //模式，为1时默认选中对应的周

    public int getLayoutId() {
        return R.layout.frament_canlendar_month_fix;
    }

    /**
     * Values are kept in fields and in arguments. Mode 1 makes buildItems preselect a week.
     */
    public static WeekCalendarFragment newInstance(int mode,String initialDate) {
        WeekCalendarFragment weekFragment=new WeekCalendarFragment();
        weekFragment.initialDate=initialDate;
        weekFragment.mode=mode;
        // Stored in the arguments too, because only these survive recreation; initData reads them
        // back.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("initialDate", initialDate);
        weekFragment.setArguments(args);
        return weekFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(),container,false);
        weekList = rootView.findViewById(R.id.recy_recyclerView);
        weekTitleContainer = rootView.findViewById(R.id.title_content);
        return rootView;
    }

    /*
     *分发事件
     * */
    public final void dispatchDateSelected(int type,String date){
        ((CalendarBottomsheetActivity)getActivity()).postEvent(type,date);
    }

    /*
     * 取得指定日期是所在年份的第几周
     * @param year int 年
     * @param month int 月
     * @param day int 日
     * @return int
     */
    public int getWeekOfYear(int year ,int month, int day){
        // month is 0-based, as the Calendar constants passed by callers are.
        Calendar calendar = new GregorianCalendar();
        int firstDayOfWeek = Calendar.MONDAY;
        // The first weekday is set before the date fields, so WEEK_OF_YEAR counts weeks that start
        // on Monday.
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);

        // A late-December date that Calendar files under next year's week 1 is lifted to 1 + 52 =
        // 53, so week numbers keep rising to the end of the year.
        if(calendar.get(Calendar.MONTH) >= Calendar.DECEMBER & week <= 1){
            week += 52;
        }

        return week;
    }

    /*
     * 填充该周的日期范围，结束日期最晚为昨天；若该周从今天（周一）开始则不填充并返回false
     * @param holidayInfo
     * @param year
     * @param week
     * @return boolean
     */
    public boolean fillWeekRange(HolidayInfo holidayInfo,int year,int week){
        boolean ret = true;
        // Starts at the current time, then takes the given year and week while keeping today's
        // weekday.
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        // This moves back to the Monday of the week. A Wednesday (4) goes back 4 - MONDAY(2) = 2 days,
        // a Sunday (1) goes back 6.
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));

        String range;
        // Display start, such as "(03月04日"; MONTH is 0-based, hence the + 1.
        range = String.format("(%02d月%02d日", calendar.get(Calendar.MONTH)+ 1, calendar.get(Calendar.DAY_OF_MONTH));
        // Machine start such as "2020-03-04"; %02d keeps all four year digits.
        String serverDate = String.format("%02d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+ 1, calendar.get(Calendar.DAY_OF_MONTH));

        boolean sameWeek = false;
        // True only when the week's Monday is today's date, meaning the week starts today.
        if(today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)){
            sameWeek = true;
        }

        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        // A week that starts today has no past day to cover, so no range is set and false tells
        // buildItems to drop the row.
        if (dayOfWeek == Calendar.MONDAY && sameWeek){
            ret = false;
        }else {
            // Monday plus 6 days is the week's Sunday.
            calendar.add(Calendar.DATE, 6);
            // A week still in progress ends at yesterday: if today is Thursday, the range runs
            // from this Monday to Wednesday.
            if(calendar.after(today)){
                calendar.setTime(today.getTime());
                calendar.add(Calendar.DATE, -1); // 星期日未过时， 默认统计昨天
            }

            range += "-" + String.format("%02d月%02d日）", calendar.get(Calendar.MONTH)+ 1, calendar.get(Calendar.DAY_OF_MONTH));
            serverDate += "~" + String.format("%02d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+ 1, calendar.get(Calendar.DAY_OF_MONTH));
            // lunarDate holds the shown range; holidayName holds the range string that buildItems
            // compares with selectedDate and that a click posts.
            holidayInfo.lunarDate = range;
            holidayInfo.holidayName = serverDate;

        }
        return ret;
    }

    /**
     * 取得该年总共有多少周
     * @param year
     * @return int
     */
    public int getWeeksInYear(int year){
        // The week number getWeekOfYear gives for 31 December, so a week 1 there is reported as
        // 53.
        return getWeekOfYear(year, Calendar.DECEMBER, 31);
    }

    /**
     * Appends rows to items and labels to titles, so both lists must exist first.
     */
    public final void buildItems(){
        int yearStart = 2018;
        // The oldest year begins at the week that holds 1 July 2018.
        int weekStart = getWeekOfYear(yearStart, Calendar.JULY, 1);

        Calendar calendar = new GregorianCalendar();
        int firstDayOfWeek = Calendar.MONDAY;
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setTime(new Date());
        int yearEnd = calendar.get(Calendar.YEAR);
        // The current year counts down from the current week.
        int weekEnd = getWeekOfYear(yearEnd, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        int weekCount;

        boolean hasInitialDate = true;
        HolidayInfo yearHeader;
        //上次选择的周
        String passOverPeriod = selectedDate;
        // A null or empty selection switches preselection to the current week.
        if(passOverPeriod == null || passOverPeriod.isEmpty()){
            hasInitialDate = false;
        }

        /*遍历集合*/
        //第一层：逐年
        for(int i = yearEnd; i >= yearStart; i--){
            // Header row for year i; its label is also added to titles so the label row matches
            // the headers.
            yearHeader = new HolidayInfo();
            yearHeader.solarDate = i + "年";
            yearHeader.workdayName = yearHeader.solarDate;
            yearHeader.workday = true;
            items.add(yearHeader);
            titles.add(yearHeader.solarDate);

            if(i == yearEnd){
                weekCount = weekEnd;
            }else{
                // Older years start from the week number of their last day.
                weekCount = getWeeksInYear(i);
            }

            //第二层：逐周
            int week;
            if( i == yearStart){
                week = weekStart;
            }else{
                // Every year but 2018 goes down to week 1.
                week = 1;
            }

            calendar = new GregorianCalendar();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.YEAR, i);
            calendar.set(Calendar.WEEK_OF_YEAR, 1);
            // The new calendar's weekday is still today's, so stepping back from today's weekday
            // to Monday lands on the Monday of week 1.
            calendar.add(Calendar.DATE, -((today.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));

            //若该年第1周的周一落在上一年12月，周序号整体减1，序号为0的周不显示
            boolean endInDec = false;
            // The month in which week 1's Monday falls.
            int month = calendar.get(Calendar.MONTH);

            if(month == Calendar.DECEMBER){
                endInDec = true;
            }

            // Counting down puts the newest week first under each header.
            for(; weekCount >= week; weekCount--){
                items.add(new HolidayInfo());
                HolidayInfo item = items.get(items.size() - 1);
                item.workday = false;
                // Week rows carry their year label so the scroll listener can find the year of any
                // row.
                item.workdayName = yearHeader.solarDate;
                String format = "第%d周";
                int weekNumber;
                if(endInDec){
                    // Example: when week 1's Monday falls in the previous December, Calendar week
                    // 2 is shown as 第1周 and Calendar week 1 becomes 0.
                    weekNumber = weekCount - 1;
                }else{
                    weekNumber = weekCount;
                }
                item.solarDate = String.format(format, weekNumber);

                // fillWeekRange takes Calendar's week number, not the shown one, and is skipped
                // when weekNumber is 0 because of short-circuit evaluation.
                if(weekNumber == 0 || !fillWeekRange(item, i, weekCount)){
                    items.remove(items.size() - 1);
                    continue;
                }
                //初始化为当前日期选中
                if(mode==1) {
                    // The match is exact, so selectedDate must equal the range string, clipped end
                    // included, such as "2020-03-02~2020-03-08".
                    if (hasInitialDate && passOverPeriod.equals(item.holidayName)) {
                        item.holiday = true;
                    } else if (!hasInitialDate && i == yearEnd && weekCount == weekEnd) {
                        item.holiday = true;
                    }
                }
            }
        }
    }

    /**
     * Adds one inflated label per title in order, so child i of the container shows titles entry
     * i.
     */
    public final void buildWeekTitles(){
        //构建顶部滑动标签
        TextView item;
        for(int i = 0; i < titles.size(); i++){
            item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.time_item_table, weekTitleContainer,false);
            item.setText(titles.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped label gets the highlight colours and every other label the plain
                    // ones.
                    for(int j = 0; j < weekTitleContainer.getChildCount(); j++){
                        if(view ==weekTitleContainer.getChildAt(j)) {
                            ((TextView) weekTitleContainer.getChildAt(j)).setTextColor(Color.parseColor("#0780ED"));
                            ((TextView) weekTitleContainer.getChildAt(j)).setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }else {
                            ((TextView) weekTitleContainer.getChildAt(j)).setTextColor(Color.parseColor("#666666"));
                            ((TextView) weekTitleContainer.getChildAt(j)).setBackgroundColor(Color.parseColor("#F2F2F2"));
                        }
                    }
                    // The label text equals its header's solarDate, and week rows hold "第N周", so
                    // the first match is the year header.
                    TextView t = (TextView)view;
                    String yearTitle = t.getText().toString();
                    for (int i = 0 ; i<items.size();i++){
                        if (items.get(i).solarDate.equals(yearTitle)){
                            // Goes through SmoothScrollLayoutManager, so the scroll uses its
                            // custom speed.
                            weekList.smoothScrollToPosition(i);
                            break;
                        }
                    }

                }
            });
            weekTitleContainer.addView(item);
        }
        //设置默认被选中的年份
         ((TextView) weekTitleContainer.getChildAt(0)).setTextColor(Color.parseColor("#0780ED"));
         ((TextView) weekTitleContainer.getChildAt(0)).setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }
    public void initData(){
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("mode", mode);
            initialDate = args.getString("initialDate", initialDate);
        }
        // Unlike the month view there is no fallback here; null or empty leads buildItems to
        // preselect the current week.
        selectedDate = initialDate;
        today = new GregorianCalendar();
        today.setTime(new Date());
        // Monday-first, matching the calendars that buildItems and fillWeekRange build.
        today.setFirstDayOfWeek(Calendar.MONDAY);
        // The list is built only once per view while items holds data.
        if (items ==null || items.size() == 0 || weekList.getAdapter() == null) {
            // titles must exist before buildItems appends to it.
            this.titles = new ArrayList<>();
            setupWeekList();
        }
    }

    public final void setupWeekList(){
        // A fresh list that buildItems fills and the adapter then shares.
        items = new ArrayList<>();
        buildItems();
        // Runs after buildItems because it reads the titles that buildItems filled.
        buildWeekTitles();
        layoutManager = new WeekCalendarFragment.SmoothScrollLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        weekList.setLayoutManager(layoutManager);
        adapter = new WeekAdapter(getContext(), items);
        weekList.setAdapter(adapter);
        adapter.setOnWeekClickListener(new WeekAdapter.OnWeekClickListener() {
            @Override
            public void onWeekClick(int position) {
                for (int i = 0; i < items.size(); i++) {
                    // Every other row, headers included, is cleared, so only the tapped row stays
                    // selected.
                    items.get(i).holiday = i == position;
                }
                adapter.updateData(items);
                // Posts the week's yyyy-MM-dd~yyyy-MM-dd range with type 1.
                dispatchDateSelected(1,items.get(position).holidayName);
            }
        });
        HolidayInfo holidayInfo;
        for(int i = 0; i < items.size(); i++){
            holidayInfo = items.get(i);
            if(holidayInfo.holiday){
                LinearLayoutManager layoutManager = (LinearLayoutManager) weekList.getLayoutManager();
                // An offset of 0 puts the first selected row at the top of the list.
                layoutManager.scrollToPositionWithOffset(i,0);
                break;
            }
        }
        weekList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // shownYear is the year label last highlighted. It starts at the first row, which is the
            // newest year header.
            public String shownYear = items.get(0).workdayName;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /*滑动日历周模式的item界面，根据item显示的时候和顶部item一样年份变色*/
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Both headers and week rows hold a year label in workdayName, so any first
                // visible row gives its year.
                int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                // Labels are recoloured only when the first visible row's year changes.
                if (!shownYear.equals(items.get(firstVisible).workdayName)){
                    for (int i=0;i<weekTitleContainer.getChildCount();i++){
                        if (items.get(firstVisible).workdayName.equals(((TextView)weekTitleContainer.getChildAt(i)).getText().toString())){
                            ( (TextView)weekTitleContainer.getChildAt(i)).setTextColor(Color.parseColor("#0780ED"));
                            ((TextView)weekTitleContainer.getChildAt(i)).setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }else {
                            ((TextView)weekTitleContainer.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                            ((TextView)weekTitleContainer.getChildAt(i)).setBackgroundColor(Color.parseColor("#F2F2F2"));
                        }
                    }
                    // Remembering the year stops the same recolouring from running on every scroll
                    // step.
                    shownYear = items.get(firstVisible).workdayName;
                }
            }
        });
    }

    /**
     * Replaces the default smooth scroller with a LinearSmoothScroller that uses a custom speed.
     */
    public class SmoothScrollLayoutManager extends LinearLayoutManager {

        public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller linearSmoothScroller =new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel, that is 20 ms per inch: at 480 dpi each pixel takes
                    // about 0.042 ms, so 960 pixels take about 40 ms.
                    return 20f / displayMetrics.densityDpi;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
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
