/* Stand-in for LiteOrm (com.litesuits.orm, not served by a registry): only what this project calls. */
package com.litesuits.orm.db.model;

/** Columns to update; values null means: take them from the object being updated. */
public class ColumnsValue {
    public final String[] columns;
    public final Object[] values;

    public ColumnsValue(String[] columns) {
        this(columns, null);
    }

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }
}
