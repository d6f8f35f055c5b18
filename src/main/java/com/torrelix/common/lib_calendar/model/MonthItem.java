/*
 * Serializable model holding only a name; the two-argument constructor stores the name and not the
 * id.
 */
package com.torrelix.common.lib_calendar.model;

import java.io.Serializable;

public class MonthItem implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public MonthItem(String id, String name) {
        this.name = name;

    }

    public MonthItem() {



    }
}
