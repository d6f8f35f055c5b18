package app.calendar.model;

/**
 * Built from an integer type and a text label: the pick CalendarBottomsheetActivity posts, type 0
 * a day, 1 a week, 2 a month, 3 a range, and label the date text.
 */
public class DayLabel {
    public final int type;
    public final String label;

    public DayLabel(int type, String label) {
        this.type = type;
        this.label = label;
    }
}
