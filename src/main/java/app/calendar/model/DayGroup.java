/*
 * Plain container for a date, a label and the DayInfo entries listed under them.
 */
package app.calendar.model;

import java.util.List;

public class DayGroup {
    public String date;
    public String label;
    public List<DayInfo> items;
}
