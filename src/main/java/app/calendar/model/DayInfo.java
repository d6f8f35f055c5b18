/*
 * Serializable per-day record of a title, festival text, holiday flag and lunar date text.
 */
package app.calendar.model;

import java.io.Serializable;

public class DayInfo implements Serializable {
    public String title;
    public String festival;

    public boolean holiday;

    public String lunarDate;

}
