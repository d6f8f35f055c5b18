/*
 * Formats, parses and compares dates through one shared SimpleDateFormat. Each formatting method
 * resets that formatter's time zone and pattern before use, and the pattern stays applied after
 * the call returns. The comparisons read the deprecated Date getters, whose year counts from 1900
 * and month from 0, so callers must pass year, month and day on that scale. The remaining helpers
 * give days in a month, a weekday name from string resources, and clock-style duration text.
 */
package com.selvovel.android.library.common.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.selvovel.android.library.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Public and mutable: every formatting method applies its own pattern here, so code reading
	 * this field directly sees whichever pattern was applied last.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String formatSystemDate(String pattern) {
		return formatDate(null, pattern);
	}

	public static String formatSystemDate() {
		return formatDate(null);
	}

	/**
	 * True only when the given day is strictly before date2, compared by year, then month, then
	 * day; equal dates give false. For example, year 120, month 4, day 10 against a date2 with
	 * getYear 120, getMonth 4, getDate 12 returns true.
	 */
	@SuppressWarnings("deprecation")
	public static boolean checkDateLater(int year, int month, int day, Date date2) {
		int year2 = date2.getYear();
		int month2 = date2.getMonth();
		int day2 = date2.getDate();
		if (year < year2) {
			return true;
		}
		if (year == year2) {
			if (month < month2) {
				return true;
			}
			if (month == month2) {
				if (day < day2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mirror of checkDateLater: true only when the given day is strictly after date2, and the same
	 * day gives false.
	 */
	@SuppressWarnings("deprecation")
	public static boolean checkDatePre(int year, int month, int day, Date date2) {
		int year2 = date2.getYear();
		int month2 = date2.getMonth();
		int day2 = date2.getDate();
		if (year > year2) {
			return true;
		}
		if (year == year2) {
			if (month > month2) {
				return true;
			}
			if (month == month2) {
				if (day > day2) {
					return true;
				}
			}
		}
		return false;
	}

	public static String formatDate(Date date, String pattern) {
		String str;

		// applyPattern changes the shared formatter; formatDate(Date) and formatDateStr without a
		// pattern apply the standard pattern again before formatting.
		dateFormat.setTimeZone(TimeZone.getDefault());

		dateFormat.applyPattern(pattern);
		// A null date formats the current time.
		if (date == null) {
			str = dateFormat.format(new Date());
		} else {
			str = dateFormat.format(date);
		}
		return str;
	}

	public static String formatDate(Date date) {
		String str;
		dateFormat.setTimeZone(TimeZone.getDefault());
		dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			str = dateFormat.format(new Date());
		} else {
			str = dateFormat.format(date);
		}
		return str;
	}

	public static String formatDateStr(String timeMillis) {
		// A null or empty string gives an empty result; other text that is not a valid long makes
		// Long.parseLong throw NumberFormatException.
		if (TextUtils.isEmpty(timeMillis)) {
			return "";
		}
		long millis = Long.parseLong(timeMillis);
		dateFormat.setTimeZone(TimeZone.getDefault());
		dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return dateFormat.format(cal.getTime());
	}

	public static String formatDateStr(long timeMillis) {
		dateFormat.setTimeZone(TimeZone.getDefault());
		dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		return dateFormat.format(cal.getTime());
	}

	public static String formatDateStr(String timeMillis, String pattern) {
		// There is no empty check here, so a null or empty string throws NumberFormatException.
		long millis = Long.parseLong(timeMillis);
		dateFormat.setTimeZone(TimeZone.getDefault());
		dateFormat.applyPattern(pattern);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return dateFormat.format(cal.getTime());
	}

	public static String formatDateStrToPattern(String formateColumn, String fromPattern, String toPattern) throws ParseException {
		dateFormat.setTimeZone(TimeZone.getDefault());
		dateFormat.applyPattern(fromPattern);
		// The parse runs with fromPattern before formatDate applies toPattern. For example,
		// "2020-05-10" read with "yyyy-MM-dd" and written with "dd/MM/yyyy" gives "10/05/2020".
		// Text that does not match fromPattern throws ParseException.
		return DateUtil.formatDate(dateFormat.parse(formateColumn), toPattern);
	}

	/**
	 * 获取Calendar中当月的天数.
	 *
	 * @return int 当月的天数
	 */
	public static int getMonthDay(int currentYear, int currentMonth) {
		// currentMonth is 0-based, so setting month currentMonth + 1, day 1, then stepping back a
		// day lands on the last day of currentMonth. For example, year 2024, month 1 sets March 1
		// and returns 29; month 11 rolls over to January 1 of the next year and returns 31.
		Calendar calendar;
		calendar = Calendar.getInstance();
		// 将2月1号前移一位为1月31号
		calendar.set(currentYear, currentMonth + 1, 1);
		calendar.add(Calendar.DATE, -1);
		return calendar.get(Calendar.DATE);
	}

	public static String getWeekOfDate(Resources res, Date date) {
		String week_str = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week_1 is read for Sunday.
		int week = calendar.get(Calendar.DAY_OF_WEEK);

		switch (week) {
		case 1:
			week_str = res.getString(R.string.week_1);
			break;
		case 2:
			week_str = res.getString(R.string.week_2);
			break;
		case 3:
			week_str = res.getString(R.string.week_3);
			break;
		case 4:
			week_str = res.getString(R.string.week_4);
			break;
		case 5:
			week_str = res.getString(R.string.week_5);
			break;
		case 6:
			week_str = res.getString(R.string.week_6);
			break;
		case 7:
			week_str = res.getString(R.string.week_7);
			break;
		}
		return week_str;
	}

	public static String stringForDuration(long timeMs) {
		// Milliseconds are truncated to whole seconds, and hours do not wrap at 24: 90061000 ms
		// gives "25:01:01".
		int totalSeconds = (int) (timeMs / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	public static String stringForTime(long timeMs) {
		int totalSeconds = (int) (timeMs / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Under an hour the hour field is dropped: 65000 ms gives "01:05", while 3725000 ms gives
		// "1:02:05" with unpadded hours.
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		} else {
			return String.format("%02d:%02d", minutes, seconds);
		}
	}
}
