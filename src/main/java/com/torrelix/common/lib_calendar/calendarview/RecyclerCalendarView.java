/*
 * A day-picker grid that lays out calendar cells seven per row inside the pinned-header list and
 * supports either single-day or range selection. Cells of viewType 1 are days and hold a
 * rangeState (0 clear, 1 endpoint, 2 inside a range) plus an anchorRule mark. select runs the
 * selection state machine through setStart, setEnd and setRange, refreshes the adapter, and
 * reports formatted dates to the DateSelectListener. Changing the mode rebuilds the items with
 * CalendarDay.buildDays and resets the selection. A position of -1 means unset, and scrolls wait
 * in scrollPos until the list has a measured height.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torrelix.common.lib_calendar.R;

import app.calendar.util.DateSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecyclerCalendarView extends FrameLayout {
    /**
     * This flag is static, so it is shared by every instance. It picks todayDate instead of
     * limitDate as the selection cutoff in isSelectable.
     */
    public static boolean useLunar = false;

    public PinnedHeaderRecyclerView calendarList;
    public int[] todayDate;
    public final int[] limitDate;

    public int startPos = -1;
    public int endPos = -1;
    /**
     * Holds a scroll target that is waiting for the list to be measured; -1 means nothing is
     * waiting.
     */
    public int scrollPos = -1;

    public CalendarAdapter adapter;
    public GridLayoutManager layoutManager;

    public String startDate;
    public String endDate;
    public boolean doubleSelected;
    public DateSelectListener selectListener;

    /**
     * Switches to single mode without a refresh, then selects the given date with a refresh but no
     * listener callback. An unknown date gives -1, which clears the selection.
     */
    public void setDoubleSelectedMode(int[] choosedDate) {
        setDoubleMode(false,false);
        adapter.setDoubleMode(false);
        select(findPosition(choosedDate),true,false);
    }

    public void setDoubleSelectedMode(boolean doubleSelected) {
        setDoubleMode(doubleSelected, true);
        adapter.setDoubleMode(doubleSelected);
    }

    public boolean isDoubleSelected() {
        return doubleSelected;
    }

    /**
     * startDate and endDate are only assigned in the notify methods, so this stays null until a
     * selection has been made with needDrawFooter set.
     */
    public String getSelectData() {
        return isDoubleSelected() ?
                (startDate + "~" + endDate) :
                startDate;
    }

    public void setCallBackSelectListener(DateSelectListener selectDateListener) {
        this.selectListener = selectDateListener;
    }

    public RecyclerCalendarView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // CalendarConfig must be initialised before getToday and getYesterday are read.
        CalendarConfig.init(getContext());
        this.todayDate = CalendarConfig.getToday();
        this.limitDate = CalendarConfig.getYesterday();

        inflate(getContext(), R.layout.view_recycler_calendar, this);
        calendarList = findViewById(R.id.calendar);

        layoutManager = new GridLayoutManager(getContext(), 7);
        calendarList.setLayoutManager(layoutManager);

        adapter = new CalendarAdapter(getContext());
        adapter.setOnItemClickListener(new CalendarAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                super.onItemClick(pos);
                // Taps on days past the cutoff are ignored.
                if (isSelectable(pos))
                    selectFromAdapter(RecyclerCalendarView.this, pos, true, true);
            }
        });

        calendarList.setAdapter(adapter);
        calendarList.setHeaderLayout(R.layout.item_month);


        // doubleSelected starts false, so this only builds the items if they are empty and then
        // selects today.
        setDoubleSelectedMode(false);
        // At construction time the height is still 0, so the target is stored and applied from
        // onMeasure.
        scrollToSelected();
    }


    public static void selectFromAdapter(RecyclerCalendarView cal, int pos, boolean doNotify, boolean needDrawFooter) {
        cal.select(pos, doNotify, needDrawFooter);
    }

    /**
     * 处理日期点击：更新起止位置和各日期的选中状态
     *
     * @param pos            日期在列表中的位置
     * @param doNotify       是否调用adapter.notifyDataSetChanged()
     * @param needDrawFooter 是否回调选中结果
     */
    public void select(int pos, boolean doNotify, boolean needDrawFooter) {
        // In range mode the first tap sets the start. A second tap on the same day clears it, and
        // a second tap on another day forms the range. A third tap clears the range and starts
        // again from the tapped day.
        if (doubleSelected) {
            if (startPos == -1) {
                setEnd(-1);
                setStart(pos);
                if (needDrawFooter) refreshStartItem(startPos);
            } else if (endPos == -1) {
                if (pos == startPos) {
                    setStart(-1);
                    if (needDrawFooter) refreshEndItem(pos);
                } else {
                    int selectedDayCount = countSelectable(startPos, pos);
                    // When the listener returns true the range is refused: the state is untouched
                    // and the adapter is not refreshed.
                    if (selectListener != null && selectListener.onSelectLimit(selectedDayCount)) return;
                    setRange(startPos, pos);
                    if (needDrawFooter) notifyDoubleSelected(startPos, endPos, selectedDayCount);
                }
            } else {
                clearRange();
                setStart(pos);
                if (needDrawFooter) refreshStartItem(startPos);
            }
        } else {
            setStart(pos);
            if (needDrawFooter) notifySingleSelected(startPos);
        }
        if (doNotify) adapter.notifyDataSetChanged();
    }


    //晚于限制日期（useLunar时为todayDate，否则为limitDate）的位置不可选
    public Boolean isSelectable(int pos) {
        // If the cutoff date is not in the list, findPosition gives -1 and no position is
        // selectable.
        if (pos > findPosition(useLunar ? todayDate : limitDate))
            return false;
        return true;
    }


    /**
     * This is a linear scan, and only day cells can match, so header or filler cells are never
     * returned.
     */
    public int findPosition(int[] date) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            CalendarDay day = adapter.getItems().get(i);
            if (day.viewType == 1
                    && CalendarConfig.isSameDate(day.date, date))
                return i;
        }
        return -1;
    }


    public void setStart(int pos) {
        if (startPos == pos) return;
        if (startPos != -1) {
            setItemState(startPos, 0);
            startPos = -1;
        }
        if (pos == -1) return;
        setItemState(pos, 1);
        startPos = pos;
    }

    /*
     * 选中start到end之间的区间，两端为起止状态，中间为区间状态
     */
    public void setRange(int start, int end) {
        if (start == -1 || end == -1) return;
        // The ends are ordered, so after this startPos is never greater than endPos. For example,
        // start 14 and a tap on 10 gives start 10 and end 14.
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        setStart(min);
        setEnd(max);
        for (int i = min + 1; i < max; i++) {
            setItemState(i, 2);
        }
    }

    public void setEnd(int pos) {
        if (endPos == pos) return;
        if (endPos != -1) {
            setItemState(endPos, 0);
            endPos = -1;
        }
        if (pos == -1) return;
        // Re-marks the current start with mark 11 and gives the new end mark 9.
        applyItemState(startPos, 1,
                11);
        applyItemState(pos, 1,
                9);
        endPos = pos;
    }

    public void setItemState(int pos, int state) {
        applyItemState(pos, state, -1);
    }

    /**
     * Cells that are not days keep their state.
     */
    public void applyItemState(int pos, int state, int selectMark) {
        CalendarDay bean = adapter.getItems().get(pos);
        if (bean.viewType != 1) return;
        bean.rangeState = state;
        bean.anchorRule = selectMark;
    }


    public void notifyDoubleSelected(int startPos, int endPos, int selectCount) {
        CalendarDay start = adapter.getItem(startPos);
        CalendarDay end = adapter.getItem(endPos);

        this.startDate = CalendarConfig.formatDate(start.date);
        this.endDate = CalendarConfig.formatDate(end.date);
        if (null != selectListener) {
            selectListener.onDateSelected(startDate + "~" + endDate);
        }
    }

    public void notifySingleSelected(int pos) {
        CalendarDay selected = adapter.getItem(pos);
        this.startDate = CalendarConfig.formatDate(selected.date);
        if (null != selectListener) {
            selectListener.onDateSelected(startDate);
        }
    }

    /**
     * @param doNotify 是否需要刷新界面
     */
    public void setDoubleMode(boolean doubleSelected, boolean doNotify) {
        // Switching modes empties the list because buildDays takes the mode, so the items are
        // rebuilt for the new mode.
        if (this.doubleSelected != doubleSelected) {
            this.doubleSelected = doubleSelected;
            adapter.setItems(null);
        }
        if (adapter.getItems().isEmpty())
            adapter.setItems(CalendarDay.buildDays(this.doubleSelected, todayDate));
        resetSelection(doNotify);
    }

    /**
     * 还原原来的选中态
     *
     * @param doNotify 是否需要刷新界面
     */
    public void resetSelection(boolean doNotify) {
        // Range mode restores to no selection, while single mode restores to today.
        if (doubleSelected) {
            clearRange();
        } else {
            setEnd(-1);
            setStart(findPosition(todayDate));
        }
        if (doNotify) adapter.notifyDataSetChanged();
    }

    public int countSelectable(int startPos, int endPos) {
        if (startPos == -1 || endPos == -1) return 0;
        //将区间数据排序，正向排列
        int min = Math.min(startPos, endPos);
        int max = Math.max(startPos, endPos);
        int count = 0;
        // The count is inclusive and includes only day cells: positions 10 to 14 that are all days
        // give 5.
        for (int i = min; i <= max; i++) {
            if (adapter.getItem(i).viewType == 1) count++;
        }
        return count;
    }

    public void clearRange() {
        // A half-set range, or no range, is cleared through setStart and setEnd so that the one
        // marked end is reset.
        if (startPos == -1 || endPos == -1) {
            setStart(-1);
            setEnd(-1);
            return;
        }
        // Walks the range upward, which works because setRange keeps startPos no greater than
        // endPos.
        for (int i = startPos; i <= endPos; i++) {
            setItemState(i, 0);
        }
        startPos = -1;
        endPos = -1;
    }

    public void refreshStartItem(int startPos) {
        adapter.getItem(startPos);
    }

    public void refreshEndItem(int endPos) {
        adapter.getItem(endPos);
    }

    public void scrollToLast() {
        scrollToPosition(adapter.getItems().size() - 1);
    }

    public void scrollToToday() {
        scrollToPosition(findPosition(todayDate));
    }

    public void scrollToSelected() {
        // With a selection, scrolls to its earlier end, or to the start when only the start is
        // set; with no selection, scrolls to today.
        if ((doubleSelected && startPos != -1) || (!doubleSelected && startPos != -1)) {
            if (doubleSelected && endPos == -1) {
                scrollToPosition(startPos);
            } else {
                scrollToPosition(doubleSelected ? (Math.min(startPos, endPos)) : startPos);
            }
        } else {
            scrollToToday();
        }
    }

    public void scrollToPosition(int position) {
        scrollPos = position;
        int height = calendarList.getMeasuredHeight();
        // The target is kept for onMeasure while the list is unmeasured, and -1 simply leaves it
        // unset.
        if (scrollPos == -1 || height == 0) return;
        // The offset is measured from the top, so the item's top lands at half the list's height.
        layoutManager.scrollToPositionWithOffset(scrollPos, height / 2);
        scrollPos = -1;
    }

    public void selectDate(String date,Boolean needDrawFooter) {
        Date mDate = null;
        // Input that does not parse as yyyy-MM-dd is logged and ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(mDate);
        int year = c.get(Calendar.YEAR);
        //月份是从0开始的
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int[] dates = {year,month,day};
        if (findPosition(dates) == -1) return;
        select(findPosition(dates), true,needDrawFooter);
        scrollToPosition(findPosition(dates));
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Applies any scroll that was waiting until the list had a size.
        scrollToPosition(scrollPos);
    }
}
