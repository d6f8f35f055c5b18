package app.calendar.model;

/**
 * Built from an integer type and a text label.
 */
public class DayLabel {

    public DayLabel(int type, String label) {
    }

}
