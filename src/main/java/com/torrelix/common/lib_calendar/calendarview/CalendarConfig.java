/*
 * Loads calendar display settings once from Android resources and offers static helpers for dates
 * stored as int arrays {year, month 1–12, day}. The settings are colours, a start year and month,
 * display strings and a year → month → day festival table parsed from a raw JSON resource. init
 * must run with a Context before getInstance returns anything but null, and formatDate depends on
 * that instance. The helpers that work from the current date use java.util.Calendar, while
 * dayOfWeek uses its own day count from 1970.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.content.res.Resources;

import com.torrelix.common.lib_calendar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class CalendarConfig {

    /**
     * Month lengths for a non-leap year, indexed by month - 1; daysInMonth substitutes 29 for a
     * leap February.
     */
    private static final int[] daysInMonthTable = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int START_YEAR = 1970;

    public final int transparentColor;
    public final int dayBackgroundColor;
    public final int selectedBackgroundColor;
    public final int rangedBackgroundColor;
    public final int disabledBackgroundColor;
    public final int dayTextColor;
    public final int selectedTextColor;
    public final int todayTextColor;
    public final int specialTextColor;
    public final int festivalTextColor;
    public final int weekendTextColor;
    public final int disabledTextColor;

    public final int startYear;
    public final int startMonth;
    public final int dayCountRange;


    public final String specialText;
    public final String todayText;
    public final String monthFormat;
    public final String dateFormat;
    public final Map<Integer, Map<Integer, Map<Integer, String>>> festivalMap;

    private final String festivalKey;

    /**
     * Assigned only by init and null before the first call.
     */
    private static CalendarConfig instance = null;

    private CalendarConfig(Context context) {
        Resources resources = context.getResources();

        transparentColor = resources.getColor(R.color.transparent);
        dayBackgroundColor = resources.getColor(R.color.background_day);
        selectedBackgroundColor = resources.getColor(R.color.background_selected);
        rangedBackgroundColor = resources.getColor(R.color.background_ranged);
        disabledBackgroundColor = resources.getColor(R.color.background_disabled);
        dayTextColor = resources.getColor(R.color.text_day);
        selectedTextColor = resources.getColor(R.color.text_selected);
        todayTextColor = resources.getColor(R.color.text_today);
        specialTextColor = resources.getColor(R.color.text_special);
        festivalTextColor = resources.getColor(R.color.text_festival);
        weekendTextColor = resources.getColor(R.color.text_weekend);
        disabledTextColor = resources.getColor(R.color.text_disabled);

        startYear = resources.getInteger(R.integer.year_from);
        startMonth = resources.getInteger(R.integer.month_from);
        // For example, on the 10th of a 31-day month followed by a 30-day month this is 21 + 30 =
        // 51.
        dayCountRange = getDayCountRange();

        resources.getInteger(R.integer.max_double_selected_count);

        specialText = context.getString(R.string.special);
        todayText = context.getString(R.string.today);
        monthFormat = context.getString(R.string.format_month);
        dateFormat = context.getString(R.string.format_date);
        festivalKey = context.getString(R.string.key_festival);
        // Must come after festivalKey is assigned, because loadFestivals reads that field.
        festivalMap = loadFestivals(context);
    }

    private static int daysInYear(int year) {
        return CalendarConfig.isLeapYear(year) ? 366 : 365;
    }

    /**
     * Counts zero-based days since 1970-01-01. For example, {1971,2,3} gives 365 + 31 + 2 = 398.
     */
    private static int dayOfYear(int[] date) {
        int days = 0;
        for (int y = START_YEAR; y < date[0]; y++) {
            days += daysInYear(y);
        }
        for (int m = 1; m < date[1]; m++) {
            days += daysInMonth(date[0], m);
        }
        days += date[2] - 1;
        return days;
    }

    //得到星期数（1970-01-01 为星期四）
    public static int dayOfWeek(int[] date) {
        // The result runs from 0 for Sunday to 6 for Saturday. For example, {1971,2,3} gives (398
        // + 4) % 7 = 3, a Wednesday.
        return (CalendarConfig.dayOfYear(date) + 4) % 7;
    }

    //下个月的天数
    public static int daysInNextMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient here, so moving past December carries into January of the next year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // roll changes only DATE, so stepping back from day 1 wraps to the last day of that same
        // month. For a February 2024 target this yields 29.
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    //获取当前时间年月日
    public static int[] getToday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to match the 1–12 months used by every
        // int-array date here.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    //获取昨天的年月日
    public static int[] getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,-1);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static int getDayCountRange() {
        return daysLeftInMonth() + daysInNextMonth();
    }

    /**
     * Rounds position + dayOfWeek - 1 down to a multiple of 7, then removes the offset again. For
     * example, position 10 with dayOfWeek 3 gives 12 / 7 * 7 - 3 + 1 = 5.
     */
    public static int weekStartOffset(int currentPosition, int dayOfWeek) {
        return (currentPosition + dayOfWeek - 1) / 7 * 7 - dayOfWeek + 1;
    }

    public static int[] addDays(int[] startDate, int days) {
        Calendar calendar = Calendar.getInstance();
        // The month is converted back to zero-based. add carries across month and year ends, so
        // {2023,12,30} plus 3 days gives {2024,1,2}.
        calendar.set(startDate[0], startDate[1] - 1, startDate[2]);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static CalendarConfig getInstance() {
        return instance;
    }

    public static int daysInMonth(int year, int month) {
        if (month == 2 && CalendarConfig.isLeapYear(year)) {
            return 29;
        }
        // A month outside 1–12 throws ArrayIndexOutOfBoundsException.
        return daysInMonthTable[month - 1];
    }

    private static boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is a leap year, but 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    //本月剩余的天数
    public static int daysLeftInMonth() {
        Calendar calendar = Calendar.getInstance();
        int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Wraps from day 1 to the current month's last day. On the 10th of a 31-day month the
        // result is 21, and on the last day it is 0.
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        return maxDate - currentDate;
    }


    public static int shiftWeekday(int weekday, int shift) {
        // Stays within 0–6 only when both inputs are non-negative. For example, 5 shifted by 3
        // gives 1.
        return (weekday + shift) % 7;
    }

    /**
     * Compares year, then month, then day. When the flag is true, an identical date also counts as
     * after.
     */
    public static boolean isAfter(int[] start, int[] end, boolean isEndInclusive) {
        return start[0] > end[0]
                || (start[0] == end[0] && start[1] > end[1])
                || (start[0] == end[0] && start[1] == end[1] && (isEndInclusive ? start[2] >= end[2] : start[2] > end[2]));
    }

    /**
     * Both flags decide whether a date equal to that bound counts as inside the range.
     */
    public static boolean isInRange(int[] date, int[] start, int[] end, boolean isStartInclusive, boolean isEndInclusive) {
        return CalendarConfig.isAfter(date, start, isStartInclusive) && CalendarConfig.isBefore(date, end, isEndInclusive);
    }

    public static boolean isSameDate(int[] d1, int[] d2) {
        return d1[0] == d2[0] && d1[1] == d2[1] && d1[2] == d2[2];
    }

    public static String formatDate(int[] date) {
        // Requires init to have run. The string resource must take three integer arguments: year,
        // month and day.
        return String.format(CalendarConfig.getInstance().dateFormat, date[0], date[1], date[2]);
    }

    public static boolean isBefore(int[] start, int[] end, boolean isEndInclusive) {
        return start[0] < end[0]
                || (start[0] == end[0] && start[1] < end[1])
                || (start[0] == end[0] && start[1] == end[1] && (isEndInclusive ? start[2] <= end[2] : start[2] < end[2]));
    }

    /**
     * Concatenates the raw file's lines without newlines. It expects {festivalKey: {"year":
     * {"month": {"day": "name"}}}}. A read error leaves the text empty, so parsing then fails and
     * the map stays empty.
     */
    private Map<Integer, Map<Integer, Map<Integer, String>>> loadFestivals(Context context) {
        StringBuilder builder = new StringBuilder();
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.festival);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String festivalJson = builder.toString();

        Map<Integer, Map<Integer, Map<Integer, String>>> allFestivals = new androidx.collection.ArrayMap<>();
        try {
            JSONObject jsonRoot = new JSONObject(festivalJson);
            JSONObject jsonYears = jsonRoot.getJSONObject(festivalKey);
            for (Iterator<String> keys = jsonYears.keys(); keys.hasNext(); ) {
                String key = keys.next();
                int year = Integer.parseInt(key);
                Map<Integer, Map<Integer, String>> festivalsByYear = new androidx.collection.ArrayMap<>();
                JSONObject jsonMonths = jsonYears.getJSONObject(key);
                for (Iterator<String> monthKeys = jsonMonths.keys(); monthKeys.hasNext(); ) {
                    String monthKey = monthKeys.next();
                    int month = Integer.parseInt(monthKey);
                    Map<Integer, String> festivalsByMonth = new androidx.collection.ArrayMap<>();
                    JSONObject jsonDays = jsonMonths.getJSONObject(monthKey);
                    for (Iterator<String> dayKeys = jsonDays.keys(); dayKeys.hasNext(); ) {
                        String dayKey = dayKeys.next();
                        int day = Integer.parseInt(dayKey);
                        String festival = jsonDays.getString(dayKey);
                        festivalsByMonth.put(day, festival);
                    }
                    festivalsByYear.put(month, festivalsByMonth);
                }
                // A year is stored only after all its months parse. If a parse error occurs,
                // earlier complete years are kept and the failing year and all later ones are
                // dropped.
                allFestivals.put(year, festivalsByYear);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        return allFestivals;
    }


    /**
     * The first call wins, and the settings from any later Context are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CalendarConfig(context);
        }
    }
}
