/*
 * Holds calendar colors, texts, formats and a festival table read from app resources in one shared
 * instance, plus static date arithmetic on int arrays of year, month 1 to 12 and day. init must
 * run before getInstance or formatDate are used, since instance stays null until then. The
 * constructor reads resources in order and finishes by parsing the raw festival JSON into maps
 * nested three levels deep by integer keys. The static helpers compare arrays field by field, and
 * getDayOfYear counts days from 1970, which getWeekday turns into a weekday.
 */
package app.calendar.util;

import android.content.Context;

import androidx.collection.ArrayMap;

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

/**
 * 工具类
 */
public final class CalendarHelper {

    /**
     * Null until init runs.
     */
    public static CalendarHelper instance;

    public static CalendarHelper getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls, even with another Context, keep the
     * existing one.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new CalendarHelper(context);
    }

    /**
     * February is listed with 28 days; getMonthDays supplies the leap day.
     */
    public static final int[] DAYS_OF_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Converts the 1-based month to Calendar's 0-based one and back; the lenient Calendar
     * normalises overflow, so {y, 12, 31} plus 1 gives {y + 1, 1, 1}, and a negative amount moves
     * backwards.
     */
    public static int[] addDays(int[] date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(date[0], date[1] - 1, date[2]);
        calendar.add(Calendar.DATE, amount);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)};
    }

    /**
     * Compares year, then month, then day; orEqual only matters when all three match, so equal
     * dates give orEqual. For example {y, 3, 1} is after {y, 2, 28} because the month decides.
     */
    public static boolean isAfter(int[] date1, int[] date2, boolean orEqual) {
        return date1[0] > date2[0] || (date1[0] == date2[0] &&
                (date1[1] > date2[1] || (date1[1] == date2[1] &&
                        (orEqual ? date1[2] >= date2[2] : date1[2] > date2[2]))));
    }

    /**
     * Mirror of isAfter: equal dates give orEqual, otherwise the first differing field decides.
     */
    public static boolean isBefore(int[] date1, int[] date2, boolean orEqual) {
        return date1[0] < date2[0] || (date1[0] == date2[0] &&
                (date1[1] < date2[1] || (date1[1] == date2[1] &&
                        (orEqual ? date1[2] <= date2[2] : date1[2] < date2[2]))));
    }

    /**
     * The flags make each end inclusive or exclusive; with start after end no date passes both
     * tests, so the result is false.
     */
    public static boolean isInRange(int[] date, int[] start, int[] end, boolean startEqual, boolean endEqual) {
        return isAfter(date, start, startEqual) && isBefore(date, end, endEqual);
    }

    public static boolean isSameDate(int[] date1, int[] date2) {
        return date1[0] == date2[0] && date1[1] == date2[1] && date1[2] == date2[2];
    }

    // 1970-01-01 was a Thursday, so 0 stands for Sunday
    public static int getWeekday(int[] date) {
        // For {1970, 1, 1} getDayOfYear is 0 and (0 + 4) % 7 = 4, Thursday; each later day adds
        // one mod 7.
        return (getDayOfYear(date) + 4) % 7;
    }

    /**
     * Needs init to have run, or getInstance returns null and this throws; the resource format
     * receives year, month and day as three int arguments in that order.
     */
    public static String formatDate(int[] date) {
        CalendarHelper helper = getInstance();
        return String.format(helper.dateFormat, date[0], date[1], date[2]);
    }

    /**
     * Setting day 1 and rolling back one day wraps inside the same month to its last day without
     * changing the month; on day 10 of a 31-day month this returns 21, and 0 on the last day.
     */
    public static int getRemainingDaysInMonth() {
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE) - currentDay;
    }

    /**
     * Day 1 is set first so moving the month cannot overflow from a long month past a shorter one;
     * from December, month 12 normalises to January of the next year. Rolling day 1 back by one
     * then yields the length of next month, for example 29 in January of a leap year.
     */
    public static int getNextMonthDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * Rounds number + offset - 1 down to a multiple of 7 and subtracts offset - 1; number 10 with
     * offset 3 gives 12 / 7 * 7 - 3 + 1 = 5.
     */
    public static int getWeekStartOffset(int number, int offset) {
        return (number + offset - 1) / 7 * 7 - offset + 1;
    }

    /**
     * Java's % keeps the sign of the left side, so a negative sum yields a negative index; 5 with
     * start 3 gives 1.
     */
    public static int weekIndex(int week, int startOfWeek) {
        return (week + startOfWeek) % 7;
    }

    // Number of days elapsed since 1970-01-01
    public static int getDayOfYear(int[] date) {
        // Adds whole years from 1970, then whole months of the target year, then the day minus
        // one; {1971, 3, 1} gives 365 + 31 + 28 + 0 = 424.
        int dayOfYear = 0;
        int i = 1970;
        while (i < date[0])
            dayOfYear += getYearDays(i++);
        i = 1;
        while (i < date[1])
            dayOfYear += getMonthDays(date[0], i++);
        return dayOfYear + (date[2] - 1);
    }

    public static int getYearDays(int year) {
        return isLeapYear(year) ? 366 : 365;
    }

    /**
     * month is 1-based; 0 or values above 12 make the array access throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int getMonthDays(int year, int month) {
        return month == 2 && isLeapYear(year) ? 29 : DAYS_OF_MONTH[month - 1];
    }

    /**
     * Days left this month plus the length of next month; on day 10 of a 31-day month before a
     * 30-day month it returns 21 + 30 = 51.
     */
    public static int getVisibleDayCount() {
        return getRemainingDaysInMonth() + getNextMonthDays();
    }

    /**
     * Gregorian rule: 1900 is not a leap year, while 2000 and 1996 are.
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public static int[] getToday() {
        Calendar calendar = Calendar.getInstance();
        // MONTH is 0-based in Calendar, hence + 1 to match the 1-based arrays used throughout.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)};
    }

    //获取昨天日期
    public static int[] getYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so the array is always a real date.
        calendar.add(Calendar.DATE, -1);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)};
    }

    public final int transparentColor;
    public final int dayBackgroundColor;
    public final int selectedBackgroundColor;
    public final int rangeBackgroundColor;
    public final int disabledBackgroundColor;

    public final int dayTextColor;
    public final int selectedTextColor;
    public final int todayTextColor;
    public final int specialTextColor;
    public final int weekendTextColor;
    public final int festivalTextColor;
    public final int disabledTextColor;

    public final int yearFrom;
    public final int monthFrom;
    /**
     * Computed once when the instance is built, so it reflects the date at init time and does not
     * change as days pass.
     */
    public final int calendarDayCount;

    public final String specialText;
    public final String todayText;
    public final String monthFormat;
    public final String dateFormat;
    public final String festivalKey;

    /**
     * Keyed by the three levels of integer keys under festivalKey in the raw JSON, in nesting
     * order, ending in the name text.
     */
    public final Map<Integer, Map<Integer, Map<Integer, String>>> festivals;

    public CalendarHelper(Context context) {
        transparentColor = context.getResources().getColor(R.color.transparent);
        dayBackgroundColor = context.getResources().getColor(R.color.background_day);
        selectedBackgroundColor = context.getResources().getColor(R.color.background_selected);
        rangeBackgroundColor = context.getResources().getColor(R.color.background_ranged);
        disabledBackgroundColor = context.getResources().getColor(R.color.background_disabled);

        dayTextColor = context.getResources().getColor(R.color.text_day);
        selectedTextColor = context.getResources().getColor(R.color.text_selected);
        todayTextColor = context.getResources().getColor(R.color.text_today);
        specialTextColor = context.getResources().getColor(R.color.text_special);
        festivalTextColor = context.getResources().getColor(R.color.text_festival);
        weekendTextColor = context.getResources().getColor(R.color.text_weekend);
        disabledTextColor = context.getResources().getColor(R.color.text_disabled);

        yearFrom = context.getResources().getInteger(R.integer.year_from);
        monthFrom = context.getResources().getInteger(R.integer.month_from);
        calendarDayCount = getVisibleDayCount();

        context.getResources().getInteger(R.integer.max_double_selected_count);

        specialText = context.getString(R.string.special);
        todayText = context.getString(R.string.today);
        monthFormat = context.getString(R.string.format_month);
        dateFormat = context.getString(R.string.format_date);

        // Must be assigned before loadFestivals runs on the next step, because that method reads
        // festivalKey to find the table.
        festivalKey = context.getString(R.string.key_festival);

        festivals = loadFestivals(context);

    }

    /**
     * Reads the whole raw resource into one string, joining lines without separators, then walks
     * three nested objects under festivalKey; {"<key>": {"1": {"2": {"3": "X"}}}} yields
     * festivals.get(1).get(2).get(3) = "X".
     */
    public final Map<Integer, Map<Integer, Map<Integer, String>>> loadFestivals(Context context) {
        StringBuilder sb = new StringBuilder();

        // try-with-resources closes the reader and the stream; InputStreamReader uses the default
        // charset, UTF-8 on Android.
        try (InputStream is = context.getResources().openRawResource(R.raw.festival);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            // A read failure only logs; parsing continues on whatever text was read, which may be
            // empty.
            e.printStackTrace();
        }

        String json = sb.toString();
        Map<Integer, Map<Integer, Map<Integer, String>>> festivals = new ArrayMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            obj = obj.getJSONObject(festivalKey);

            Iterator<String> keys1 = obj.keys();
            while (keys1.hasNext()) {
                String key1 = keys1.next();
                // Keys must parse as integers; a non-numeric key throws NumberFormatException,
                // caught below, which ends the whole walk.
                int key = Integer.parseInt(key1);
                Map<Integer, Map<Integer, String>> map = new ArrayMap<>();

                JSONObject obj1 = obj.getJSONObject(key1);
                Iterator<String> keys2 = obj1.keys();
                while (keys2.hasNext()) {
                    String key2 = keys2.next();
                    int mKey = Integer.parseInt(key2);
                    Map<Integer, String> monthMap = new ArrayMap<>();
                    JSONObject obj2 = obj1.getJSONObject(key2);
                    Iterator<String> keys3 = obj2.keys();
                    while (keys3.hasNext()) {
                        String key3 = keys3.next();
                        int key3i = Integer.parseInt(key3);
                        String name = obj2.getString(key3);
                        monthMap.put(key3i, name);
                    }
                    // Inner maps are added only after their loop finishes, so a failure leaves out
                    // the entry being built but keeps the ones already finished.
                    map.put(mKey, monthMap);
                }
                festivals.put(key, map);
            }
        } catch (JSONException | NumberFormatException e) {
            // The map is returned even after an error, empty when the JSON or festivalKey is
            // missing, and never null.
            e.printStackTrace();
        }
        return festivals;
    }
}
