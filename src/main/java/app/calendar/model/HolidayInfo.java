/*
 * Serializable record pairing a solar date with holiday and workday flags, their names, and a
 * lunar date.
 */
package app.calendar.model;

import java.io.Serializable;

public class HolidayInfo implements Serializable {
    public String solarDate;
    public boolean holiday;
    public String holidayName;
    public boolean workday;
    public String workdayName;
    public String lunarDate;
}
