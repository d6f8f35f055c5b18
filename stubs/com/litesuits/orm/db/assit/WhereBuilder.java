/* Stand-in for LiteOrm (com.litesuits.orm, not served by a registry): only what this project calls. */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause with bound arguments, joined by AND. */
public class WhereBuilder {
    public final Class<?> tableClass;
    public final StringBuilder clause = new StringBuilder();
    public final List<Object> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    /**
     * This stub appends with AND, while LiteOrm's WhereBuilder.where replaces any clause and
     * arguments set before it.
     */
    public WhereBuilder where(String where, Object... whereArgs) {
        return and(where, whereArgs);
    }

    public WhereBuilder and(String where, Object... whereArgs) {
        if (where == null) {
            return this;
        }
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append('(').append(where).append(')');
        if (whereArgs != null) {
            for (Object arg : whereArgs) {
                args.add(arg);
            }
        }
        return this;
    }

    public String[] argsAsStrings() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(args.get(i));
        }
        return out;
    }
}
