package app.calendar.util;

/**
 * What RecyclerCalendarView tells its page: one date "yyyy-MM-dd" or a range "start~end", and
 * whether a range of so many days is refused.
 */
public interface DateSelectListener {
    void onDateSelected(String dateText);

    boolean onSelectLimit(int size);
}
