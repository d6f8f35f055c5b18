/*
 * Models one cell of the calendar grid and builds the ordered list of all cells from the shared
 * CalendarConfig singleton. buildDays walks month by month from the configured start month to a
 * last date derived from today. For each month it emits a MONTH title row, EMPTY filler cells for
 * the first week's offset and one DAY per date, and it ends the list with a single ANY entry. Each
 * DAY's flags, labels and starting rangeState are fixed when it is built; getBgColor and
 * getTextColor turn them into colors read from CalendarConfig. Only rangeState and anchorRule can
 * change after construction.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CalendarDay {
    /**
     * viewType codes the adapter uses to choose holders and span sizes; MONTH and ANY fill a whole
     * row.
     */
    static final int ANY = 3;
    static final int EMPTY = 2;
    static final int MONTH = 0;
    static final int DAY = 1;
    /**
     * rangeState values: START and RANGE are separate bits, and NORMAL is neither.
     */
    static final int DAY_STATE_START = 1;
    static final int DAY_STATE_RANGE = 1 << 1;
    static final int DAY_STATE_NORMAL = 0;
    public final int viewType;
    public final int[] date;
    public final String lunarText;
    public final boolean isSelected;
    public final boolean isInRange;
    public final boolean isHoliday;
    public final boolean isEnabled;
    public final boolean hasFestival;
    public final boolean isWeekend;
    public final boolean isToday;
    public final String monthTitle;
    public final String dayLabel;
    public final String subLabel;
    public int rangeState;
    /**
     * RelativeLayout rule used to place the adapter's doubleBgView; -1 means none, and the adapter
     * then hides that view.
     */
    public int anchorRule = -1;

    /**
     * Used for MONTH title rows and EMPTY filler cells: the day field is 0, nothing is enabled,
     * and monthFormat receives the year and then the month as ints.
     */
    private CalendarDay(int year, int month, int viewType) {
        this.viewType = viewType;
        date = new int[]{year, month, 0};
        lunarText = null;
        isSelected = false;
        isInRange = false;
        isHoliday = false;
        isEnabled = false;
        hasFestival = false;
        isWeekend = false;
        isToday = false;
        monthTitle = String.format(CalendarConfig.getInstance().monthFormat, year, month);
        dayLabel = null;
        subLabel = null;
        rangeState = DAY_STATE_NORMAL;
    }

    public static List<CalendarDay> buildDays(boolean mergeMode, int[] todayArr) {
        List<CalendarDay> calendarDays = new ArrayList<>();

        final int[] maxDate;
        if (mergeMode) {
            // In mergeMode the list ends at today's month.
            maxDate = CalendarConfig.addDays(todayArr, 0);
        } else {
            maxDate = CalendarConfig.addDays(todayArr, CalendarConfig.getInstance().dayCountRange); //今天 + dayCountRange
        }
        Map<Integer, Map<Integer, Map<Integer, String>>> festivals = CalendarConfig.getInstance().festivalMap;
        // Weekday index of the first day of the start month; it seeds both the filler count and
        // the running weekday.
        int monthStartWeekday = CalendarConfig.dayOfWeek(new int[]{CalendarConfig.getInstance().startYear,
                CalendarConfig.getInstance().startMonth, 1});
        int weekday = monthStartWeekday;
        for (int y = CalendarConfig.getInstance().startYear; y <= maxDate[0]; y++) {

            for (int m = 1; m <= 12; m++) {
                // Months before startMonth in the first year, and after the last date's month in
                // the final year, are skipped. For example, start month 11 and a last-date month
                // of 2 in the next year give months 11, 12, 1 and 2, each with one MONTH row.
                if (y == CalendarConfig.getInstance().startYear && m < CalendarConfig.getInstance().startMonth) {
                    continue;
                }
                if (y == maxDate[0] && m > maxDate[1]) {
                    continue;
                }
                calendarDays.add(new CalendarDay(y, m, MONTH));
                // One EMPTY cell per weekday index before the first day, so a month whose first
                // day is at index 3 gets three filler cells before day 1.
                for (int i = 0; i < monthStartWeekday; i++) {
                    calendarDays.add(new CalendarDay(y, m, CalendarDay.EMPTY));
                }
                int days = CalendarConfig.daysInMonth(y, m);
                // The result is passed in as padding, and a day is flagged isToday only when its
                // day number equals it.
                int padding = CalendarConfig.weekStartOffset(days, monthStartWeekday);
                for (int d = 1; d <= days; d++) {
                    calendarDays.add(new CalendarDay(new int[]{y, m, d}, todayArr, maxDate, festivals, weekday, padding,
                            mergeMode));

                    // The running weekday carries across all months; isWeekend treats indices 0
                    // and 6 as the weekend.
                    weekday = CalendarConfig.shiftWeekday(weekday, 1);
                }
                // Advances the first-day index by the month's length to get the next month's
                // filler count.
                monthStartWeekday = CalendarConfig.shiftWeekday(monthStartWeekday, days);
            }
        }

        // Trailing ANY entry, which the adapter shows as a full-width divider row.
        calendarDays.add(new CalendarDay());

        return calendarDays;
    }

    public int getBgColor() {
        switch (viewType) {
            case DAY:
                if (!isEnabled) {
                    return CalendarConfig.getInstance().disabledBackgroundColor;
                }
                // Matches exact values, so only START or RANGE on its own changes the background,
                // and any other non-zero state gets the normal day background. getTextColor, by
                // contrast, colors every non-zero state.
                switch (rangeState) {
                    case DAY_STATE_START:
                        return CalendarConfig.getInstance().selectedBackgroundColor;
                    case DAY_STATE_RANGE:
                        return CalendarConfig.getInstance().rangedBackgroundColor;
                }
                return CalendarConfig.getInstance().dayBackgroundColor;
            case EMPTY:
            case ANY:
            case MONTH:
            default:
                return CalendarConfig.getInstance().transparentColor;
        }
    }

    public int getTextColor() {
        switch (viewType) {
            case DAY:
                if (!isEnabled) {
                    return CalendarConfig.getInstance().disabledTextColor;
                }
                // Precedence: disabled, then selected or in range, then today (unless
                // useLunar), then holiday, festival and weekend.
                if (rangeState != DAY_STATE_NORMAL) {
                    return CalendarConfig.getInstance().selectedTextColor;
                }
                // isSelected means the date equals todayArr; the static useLunar flag turns off
                // its special color.
                if (isSelected && !RecyclerCalendarView.useLunar) {
                    return CalendarConfig.getInstance().todayTextColor;
                }
                if (isHoliday) {
                    return CalendarConfig.getInstance().specialTextColor;
                }
                if (hasFestival) {
                    return CalendarConfig.getInstance().festivalTextColor;
                }
                if (isWeekend) {
                    return CalendarConfig.getInstance().weekendTextColor;
                }
                return CalendarConfig.getInstance().dayTextColor;
            case EMPTY:
            case ANY:
            case MONTH:
            default:
                return CalendarConfig.getInstance().transparentColor;
        }
    }

    private CalendarDay(int[] date, int[] todayArr, int[] maxDate,
                        Map<Integer, Map<Integer, Map<Integer, String>>> festivals,
                        int weekday,
                        int padding,
                        boolean mergeMode) {
        String festival = null;
        // Festivals are keyed by year, then month, then day. A missing year or month map leaves
        // festival null, and null or empty text gives hasFestival false.
        if (festivals.get(date[0]) != null && festivals.get(date[0]).get(date[1]) != null) {
            festival = festivals.get(date[0]).get(date[1]).get(date[2]);
        }

        viewType = DAY;
        this.date = date;
        lunarText = CalendarConfig.getInstance().specialText;
        isSelected = CalendarConfig.isSameDate(date, todayArr);
        isInRange = CalendarConfig.isBefore(date, todayArr, true);
        isHoliday = CalendarConfig.isInRange(date, todayArr, maxDate, false, true);
        // A day can be tapped when either date check passes.
        isEnabled = isInRange || isHoliday;
        hasFestival = !TextUtils.isEmpty(festival);
        isWeekend = weekday == 0 || weekday == 6;
        isToday = date[2] == padding;
        monthTitle = String.format(CalendarConfig.getInstance().monthFormat, date[0], date[1]);

        // Label order: todayText for the date matching todayArr, then the festival name, then the
        // plain day number.
        dayLabel = isSelected ? CalendarConfig.getInstance().todayText : (hasFestival ? festival : String.valueOf(date[2]));
        // Only isHoliday days get a sub label: the configured specialText, or an empty string when
        // that is empty; other days get null.
        subLabel = isHoliday ? TextUtils.isEmpty(lunarText) ? "" : lunarText : null;
        // In mergeMode no day starts selected; otherwise only the date equal to todayArr starts as
        // START.
        rangeState = mergeMode ? DAY_STATE_NORMAL : (isSelected ? DAY_STATE_START : DAY_STATE_NORMAL);
    }


    /**
     * Builds the trailing ANY entry, which has no date, title or labels and gets transparent
     * colors.
     */
    public CalendarDay() {
        viewType = ANY;
        date = null;
        lunarText = null;
        isSelected = false;
        isInRange = false;
        isHoliday = false;
        isEnabled = false;
        hasFestival = false;
        isWeekend = false;
        isToday = false;
        monthTitle = null;
        dayLabel = null;
        subLabel = null;
        rangeState = DAY_STATE_NORMAL;
    }

}
