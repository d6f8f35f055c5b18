/*
 * Single shared LiteOrm cascade handle: getInstance builds it once, and every other method
 * forwards one save, update, delete, count or query to it. Where a column name and value are
 * given, it first builds a single-condition QueryBuilder or WhereBuilder. It offers the same
 * operations as DatabaseManager, except that update(T) drops LiteOrm's row count. Only values are
 * bound as SQL arguments, and column names are spliced into the SQL text.
 */
package com.selvovel.recordservice.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.List;

/**
 * Process-wide singleton over selvovel.db, the same file name DatabaseManager opens.
 */
@Keep
public class RecordDatabaseManager implements SQLiteHelper.OnUpdateListener {
    private static final String DB_NAME = "selvovel.db";
    private static final int DB_VERSION = 5;

    private LiteOrm liteOrm;
    /**
     * volatile so the unlocked read in getInstance never sees a half-built object.
     */
    private static volatile RecordDatabaseManager instance;

    /**
     * Private, so getInstance is the only way to build one.
     */
    private RecordDatabaseManager(Context context) {

        DataBaseConfig dataBaseConfig = new DataBaseConfig(context);
        dataBaseConfig.dbName = DB_NAME;
        dataBaseConfig.debugged = false;
        dataBaseConfig.dbVersion = DB_VERSION;
        dataBaseConfig.onUpdateListener = this;
        liteOrm = LiteOrm.newCascadeInstance(context, DB_NAME);
    }

    /**
     * Double-checked locking on the class object. Only the first caller's context is used, and
     * only its application context is handed on, so an Activity passed in is not kept. Context
     * arguments on later calls are ignored.
     */
    public static RecordDatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordDatabaseManager.class) {
                if (instance == null) {
                    instance = new RecordDatabaseManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public <T> void delete(T t) {
        liteOrm.delete(t);
    }

    public void deleteDatabase() {
        liteOrm.deleteDatabase();
    }

    public <T> void deleteList(List<T> list) {
        liteOrm.delete(list);
    }

    public <T> List<T> getQueryAll(QueryBuilder<T> builder) {
        return liteOrm.query(builder);
    }

    public <T> List<T> getQueryAll(Class<T> c) {
        return liteOrm.query(c);
    }

    /**
     * First row where column author equals value, or null when nothing matches; without an ORDER
     * BY, which row comes first among several is up to SQLite.
     */
    public <T> T getQueryByWhere(Class<T> cla, String author, String value) {
        List<T> list = liteOrm.query(new QueryBuilder<T>(cla).where(author + "=?", new Object[]{value}));

        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * start is an offset and length a row cap: (..., 0, 5) returns the first five matches, and
     * (..., 5, 5) returns the next five.
     */
    public <T> List<T> getQueryByWhereLength(Class<T> cla, String author, String value, int start, int length) {
        return liteOrm.query(new QueryBuilder<T>(cla).where(author + "=?", new Object[]{value}).limit(start, length));
    }

    public <T> List<T> getQueryByWhereList(Class<T> cla, String author, String value) {
        return liteOrm.query(new QueryBuilder<T>(cla).where(author + "=?", new Object[]{value}));
    }

    public <T> List<T> getQueryDesc(Class<T> cla, String limit, String desc) {
        QueryBuilder queryBuilder = new QueryBuilder<T>(cla).limit(limit).appendOrderDescBy(desc);
        return liteOrm.query(queryBuilder);
    }

    public <T> List<T> getQueryOrderDescBy(Class<T> cla, String desc) {
        return liteOrm.query(new QueryBuilder<T>(cla).appendOrderDescBy(desc));
    }

    public <T> List<T> getQueryOrderDescByWhere(Class<T> cla, String author, String value, String desc) {
        return liteOrm.query(new QueryBuilder<T>(cla).where(author + "=?", new Object[]{value}).appendOrderDescBy(desc));
    }

    /**
     * Same unordered query as getQueryByWhereList.
     */
    public <T> List<T> getQueryOrdercByWhere(Class<T> cla, String author, String value) {
        return liteOrm.query(new QueryBuilder<T>(cla).where(author + "=?", new Object[]{value}));
    }

    /**
     * LiteOrm's save result, -1 when the save fails.
     */
    public <T> long insert(T t) {
        return liteOrm.save(t);
    }

    public <T> void insertAll(List<T> list) {
        liteOrm.save(list);
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public <T> T queryById(String id, Class<T> c) {
        return liteOrm.queryById(id, c);
    }

    public <T> long queryCount(Class<T> cla) {
        return liteOrm.queryCount(cla);
    }

    /**
     * Unlike DatabaseManager.update, this discards how many rows changed.
     */
    public <T> void update(T t) {
        liteOrm.update(t);
    }

    public <T> void updateAll(List<T> list) {
        liteOrm.update(list);
    }

    /**
     * Updates only cv's columns of t's row, resolving conflicts by REPLACE.
     */
    public <T> int updateDateFile(T t, ColumnsValue cv) {
        return liteOrm.update(t, cv, ConflictAlgorithm.Replace);
    }


    /**
     * Passes a range delete from start to end, with rows ordered ascending by orderColumn,
     * straight to LiteOrm.
     */
    public <T> void delete(Class<T> cla, long start, long end, String orderColumn) {
        liteOrm.delete(cla, start, end, orderColumn);
    }


    public <T> long queryCount(QueryBuilder<T> builder) {
        return liteOrm.queryCount(builder);
    }

    public <T> void update(WhereBuilder where, ColumnsValue cv, ConflictAlgorithm conflict) {
        liteOrm.update(where, cv, conflict);
    }

    /**
     * desc is a column name here; every row of cla with that column equal to value is removed.
     */
    public <T> void delete(Class<T> cla, String desc, String value) {
        liteOrm.delete(new WhereBuilder(cla).where(desc + "=?", new Object[]{value}));
    }

    public <T> List<T> getQueryAll(Class<T> cla, int start, int length) {
        QueryBuilder qb = new QueryBuilder<T>(cla).limit(start, length);
        return liteOrm.query(qb);
    }

    /**
     * Empties cla's whole table.
     */
    public <T> void delete(Class<T> cla) {
        liteOrm.delete(cla);
    }

    /**
     * Applies the given WhereBuilder, then the raw LIMIT text and a descending sort on desc.
     */
    public <T> List<T> getQueryDesc(Class<T> cla, WhereBuilder where, String limit, String desc) {
        QueryBuilder queryBuilder = new QueryBuilder<T>(cla).where(where).limit(limit).appendOrderDescBy(desc);
        return liteOrm.query(queryBuilder);
    }

    /**
     * Sorts on desc descending before paging, since LiteOrm writes ORDER BY ahead of LIMIT
     * regardless of builder call order.
     */
    public <T> List<T> getQueryAll(Class<T> cla, String desc, int start, int length) {
        return liteOrm.query(new QueryBuilder<T>(cla).limit(start, length).appendOrderDescBy(desc));
    }

    /**
     * Reads just one column; the other fields of each returned object are left at their defaults.
     */
    public <T> List<T> QueryColumn(String column, Class<T> cla) {
        return liteOrm.query(new QueryBuilder<T>(cla).columns(new String[]{column}));
    }

    /**
     * Same count as queryCount(Class).
     */
    public <T> long QueryCount(Class<T> cla) {
        return liteOrm.queryCount(cla);
    }
}
