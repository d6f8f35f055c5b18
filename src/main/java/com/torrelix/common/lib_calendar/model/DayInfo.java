/*
 * Model type built from a position and a name; it declares no fields.
 */
package com.torrelix.common.lib_calendar.model;

public class DayInfo {
    public DayInfo(int position, String name) {
    }
}
