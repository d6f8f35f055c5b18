/*
 * Callback that receives the chosen date as a string and decides from a day count whether to
 * intercept.
 */
package com.torrelix.common.lib_calendar.calendarview;

public interface SelectCallback {
    void onDateSelected(String dateSelected);

    boolean shouldIntercept(int daysBetween);
}
