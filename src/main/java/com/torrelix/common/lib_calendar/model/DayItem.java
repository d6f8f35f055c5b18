/*
 * Serializable row model for DayAdapter, where isTitle picks the header layout and selected, false
 * by default, drives the highlight.
 */
package com.torrelix.common.lib_calendar.model;

import java.io.Serializable;

public class DayItem implements Serializable {
    public boolean isTitle;
    public String title;
    public String subtitle;
    public String note;
    public String date;
    public boolean selected=false;
}
