/* Stand-in for LiteOrm (com.litesuits.orm, not served by a registry): only what this project calls. */
package com.litesuits.orm.db.assit;

/** SELECT with a where clause, a descending order and a limit. */
public class QueryBuilder<T> {
    public final Class<T> tableClass;
    public WhereBuilder whereBuilder;
    public String[] columns;
    public String orderBy;
    public String limit;

    public QueryBuilder(Class<T> tableClass) {
        this.tableClass = tableClass;
        this.whereBuilder = new WhereBuilder(tableClass);
    }

    public static <T> QueryBuilder<T> create(Class<T> tableClass) {
        return new QueryBuilder<>(tableClass);
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    /**
     * In this stub, where() appends its clause with AND, just as whereAnd() does, whereas
     * LiteOrm's where() replaces the clause and arguments already set.
     */
    public QueryBuilder<T> where(String where, Object... whereArgs) {
        whereBuilder.and(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object... whereArgs) {
        whereBuilder.and(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> where(WhereBuilder builder) {
        this.whereBuilder = builder;
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy = orderBy == null ? column + " DESC" : orderBy + ", " + column + " DESC";
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        this.limit = start + "," + length;
        return this;
    }

    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }
}
