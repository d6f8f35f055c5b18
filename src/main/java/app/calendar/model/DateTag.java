/*
 * Serializable holder of a tag string; the two-argument constructor stores the tag and drops the
 * date argument.
 */
package app.calendar.model;

import java.io.Serializable;

public class DateTag implements Serializable {
    public String tag;

    public String getTag() {
        return tag;
    }


    public DateTag() {
    }

    public DateTag(String date, String tag) {
        this.tag = tag;
    }
}
