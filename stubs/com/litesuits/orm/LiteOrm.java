/* Stand-in for LiteOrm (com.litesuits.orm, not served by a registry): only what this project calls.
 * Each @Table class is one SQLite table made from its fields; @Mapping children live in their own
 * tables, joined to their parent through a two-column mapping table, and are saved, loaded and
 * deleted with the parent (the cascade instance). */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static final Gson GSON = new Gson();
    private final Context context;
    private final String dbName;
    private SQLiteDatabase db;
    private final Set<String> created = new HashSet<>();
    private int dbVersion = 1;
    private SQLiteHelper.OnUpdateListener onUpdateListener;

    private LiteOrm(Context context, String dbName) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
    }

    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** The config's version is stored in the database; opening an older one calls its update listener. */
    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        LiteOrm liteOrm = new LiteOrm(config.context, config.dbName);
        liteOrm.dbVersion = config.dbVersion;
        liteOrm.onUpdateListener = config.onUpdateListener;
        return liteOrm;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            created.clear();
            int oldVersion = db.getVersion();
            if (oldVersion != dbVersion) {
                db.setVersion(dbVersion);
                if (oldVersion > 0 && oldVersion < dbVersion && onUpdateListener != null) {
                    onUpdateListener.onUpdate(db, oldVersion, dbVersion);
                }
            }
        }
        return db;
    }

    // ---- table description from the class ----

    static String table(Class<?> c) {
        Table t = c.getAnnotation(Table.class);
        return t != null ? t.value() : c.getName().replace('.', '_').replace('$', '_');
    }

    static String column(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null ? c.value() : f.getName();
    }

    private static List<Field> fields(Class<?> c, boolean mapped) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class)
                        || f.isAnnotationPresent(Mapping.class) != mapped) {
                    continue;
                }
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static Field key(Class<?> c) {
        for (Field f : fields(c, false)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private static boolean autoKey(Field key) {
        return key != null && key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private void ensure(Class<?> c) {
        String name = table(c);
        if (created.contains(name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        Field key = key(c);
        boolean first = true;
        for (Field f : fields(c, false)) {
            sql.append(first ? "" : ", ").append(column(f)).append(' ');
            first = false;
            if (f.equals(key)) {
                sql.append(autoKey(key) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()) + " PRIMARY KEY");
            } else {
                sql.append(sqlType(f.getType()));
            }
        }
        db().execSQL(sql.append(')').toString());
        created.add(name);
        for (Field f : fields(c, true)) {
            ensure(elementType(f));
            db().execSQL("CREATE TABLE IF NOT EXISTS " + mapTable(c, f) + " (key1 TEXT, key2 TEXT)");
        }
    }

    private static Class<?> elementType(Field f) {
        if (Collection.class.isAssignableFrom(f.getType())) {
            return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        }
        return f.getType();
    }

    private static String mapTable(Class<?> parent, Field f) {
        return "mapping_" + table(parent) + "_" + table(elementType(f));
    }

    // ---- values ----

    private static void put(ContentValues cv, String col, Field f, Object o) {
        try {
            Object v = f.get(o);
            Class<?> t = f.getType();
            if (v == null) {
                cv.putNull(col);
            } else if (t == boolean.class || t == Boolean.class) {
                cv.put(col, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Number) {
                if (v instanceof Double || v instanceof Float) {
                    cv.put(col, ((Number) v).doubleValue());
                } else {
                    cv.put(col, ((Number) v).longValue());
                }
            } else if (v instanceof String) {
                cv.put(col, (String) v);
            } else {
                cv.put(col, GSON.toJson(v));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void read(Cursor cur, int i, Field f, Object o) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cur.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(o, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(o, cur.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(o, cur.getLong(i));
        } else if (t == short.class || t == Short.class) {
            f.set(o, cur.getShort(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(o, cur.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(o, cur.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(o, cur.getDouble(i));
        } else if (t == String.class) {
            f.set(o, cur.getString(i));
        } else {
            f.set(o, GSON.fromJson(cur.getString(i), f.getGenericType()));
        }
    }

    private static Object keyValue(Object o) {
        try {
            Field k = key(o.getClass());
            return k == null ? null : k.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> c) {
        try {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no empty constructor: " + c, e);
        }
    }

    // ---- save and update ----

    public long save(Object o) {
        if (o == null) {
            return -1;
        }
        if (o instanceof Collection) {
            return save((Collection<?>) o);
        }
        Class<?> c = o.getClass();
        ensure(c);
        Field key = key(c);
        ContentValues cv = new ContentValues();
        for (Field f : fields(c, false)) {
            if (f.equals(key) && autoKey(key) && ((Number) keyValue(o)).longValue() <= 0) {
                continue;
            }
            put(cv, column(f), f, o);
        }
        long id = db().insertWithOnConflict(table(c), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        try {
            if (id != -1 && autoKey(key)) {
                if (key.getType() == int.class || key.getType() == Integer.class) {
                    key.set(o, (int) id);
                } else {
                    key.set(o, id);
                }
            }
            saveChildren(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    public int save(Collection<?> list) {
        int n = 0;
        if (list != null) {
            for (Object o : list) {
                if (save(o) != -1) {
                    n++;
                }
            }
        }
        return n;
    }

    private void saveChildren(Object o) throws IllegalAccessException {
        Class<?> c = o.getClass();
        String parentKey = String.valueOf(keyValue(o));
        for (Field f : fields(c, true)) {
            Object v = f.get(o);
            db().delete(mapTable(c, f), "key1=?", new String[]{parentKey});
            if (v == null) {
                continue;
            }
            Collection<?> children = v instanceof Collection ? (Collection<?>) v : java.util.Collections.singletonList(v);
            for (Object child : children) {
                save(child);
                ContentValues cv = new ContentValues();
                cv.put("key1", parentKey);
                cv.put("key2", String.valueOf(keyValue(child)));
                db().insert(mapTable(c, f), null, cv);
            }
        }
    }

    public int update(Object o) {
        if (o instanceof Collection) {
            return update((Collection<?>) o);
        }
        if (o == null || queryById(keyValue(o), o.getClass()) == null) {
            return 0;
        }
        return save(o) == -1 ? 0 : 1;
    }

    public int update(Collection<?> list) {
        int n = 0;
        for (Object o : list) {
            n += update(o);
        }
        return n;
    }

    /**
     * The conflict argument is ignored in this stub, which always updates with CONFLICT_REPLACE,
     * unlike LiteOrm, which applies the given ConflictAlgorithm.
     */
    public int update(Object o, ColumnsValue cv, ConflictAlgorithm conflict) {
        Class<?> c = o.getClass();
        ensure(c);
        ContentValues values = new ContentValues();
        for (Field f : fields(c, false)) {
            for (int i = 0; i < cv.columns.length; i++) {
                if (cv.columns[i].equals(column(f))) {
                    if (cv.values == null) {
                        put(values, cv.columns[i], f, o);
                    } else {
                        values.put(cv.columns[i], cv.values[i] == null ? null : String.valueOf(cv.values[i]));
                    }
                }
            }
        }
        return db().updateWithOnConflict(table(c), values, column(key(c)) + "=?",
                new String[]{String.valueOf(keyValue(o))}, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * As above, the conflict argument is ignored here and CONFLICT_REPLACE is always used, unlike
     * LiteOrm, which applies the ConflictAlgorithm it is given.
     */
    public int update(WhereBuilder where, ColumnsValue cv, ConflictAlgorithm conflict) {
        ensure(where.tableClass);
        ContentValues values = new ContentValues();
        for (int i = 0; i < cv.columns.length; i++) {
            values.put(cv.columns[i], cv.values == null || cv.values[i] == null ? null : String.valueOf(cv.values[i]));
        }
        return db().updateWithOnConflict(table(where.tableClass), values,
                where.clause.length() == 0 ? null : where.clause.toString(), where.argsAsStrings(),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- queries ----

    public <T> ArrayList<T> query(Class<T> c) {
        return query(new QueryBuilder<>(c));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> c = qb.tableClass;
        ensure(c);
        WhereBuilder w = qb.whereBuilder;
        ArrayList<T> out = new ArrayList<>();
        try (Cursor cur = db().query(table(c), qb.columns, w.clause.length() == 0 ? null : w.clause.toString(),
                w.argsAsStrings(), null, null, qb.orderBy, qb.limit)) {
            List<Field> fields = fields(c, false);
            while (cur.moveToNext()) {
                T o = newInstance(c);
                for (Field f : fields) {
                    int i = cur.getColumnIndex(column(f));
                    if (i >= 0) {
                        read(cur, i, f, o);
                    }
                }
                loadChildren(o);
                out.add(o);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private void loadChildren(Object o) throws IllegalAccessException {
        Class<?> c = o.getClass();
        for (Field f : fields(c, true)) {
            Class<?> child = elementType(f);
            List<Object> children = new ArrayList<>();
            try (Cursor cur = db().query(mapTable(c, f), new String[]{"key2"}, "key1=?",
                    new String[]{String.valueOf(keyValue(o))}, null, null, "rowid")) {
                while (cur.moveToNext()) {
                    Object found = queryById(cur.getString(0), child);
                    if (found != null) {
                        children.add(found);
                    }
                }
            }
            if (Collection.class.isAssignableFrom(f.getType())) {
                Collection<Object> col = f.getType().isInterface() ? new ArrayList<>()
                        : (Collection<Object>) newInstance(f.getType());
                col.addAll(children);
                f.set(o, col);
            } else {
                f.set(o, children.isEmpty() ? null : children.get(0));
            }
        }
    }

    public <T> T queryById(Object id, Class<T> c) {
        Field key = key(c);
        if (key == null || id == null) {
            return null;
        }
        List<T> list = query(new QueryBuilder<>(c).where(column(key) + "=?", String.valueOf(id)));
        return list.isEmpty() ? null : list.get(0);
    }

    public long queryCount(Class<?> c) {
        return queryCount(new QueryBuilder<>(c));
    }

    public long queryCount(QueryBuilder<?> qb) {
        ensure(qb.tableClass);
        WhereBuilder w = qb.whereBuilder;
        try (Cursor cur = db().rawQuery("SELECT COUNT(*) FROM " + table(qb.tableClass)
                + (w.clause.length() == 0 ? "" : " WHERE " + w.clause), w.argsAsStrings())) {
            return cur.moveToFirst() ? cur.getLong(0) : 0;
        }
    }

    // ---- delete ----

    public int delete(Object o) {
        if (o instanceof Collection) {
            return delete((Collection<?>) o);
        }
        if (o == null) {
            return 0;
        }
        Class<?> c = o.getClass();
        ensure(c);
        try {
            for (Field f : fields(c, true)) {
                Object v = f.get(o);
                if (v == null) {
                    Object stored = queryById(keyValue(o), c);
                    v = stored == null ? null : f.get(stored);
                }
                if (v != null) {
                    delete(v instanceof Collection ? v : java.util.Collections.singletonList(v));
                }
                db().delete(mapTable(c, f), "key1=?", new String[]{String.valueOf(keyValue(o))});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db().delete(table(c), column(key(c)) + "=?", new String[]{String.valueOf(keyValue(o))});
    }

    public int delete(Collection<?> list) {
        int n = 0;
        for (Object o : new ArrayList<>(list)) {
            n += delete(o);
        }
        return n;
    }

    public int delete(Class<?> c) {
        return delete(query(c));
    }

    /** Deletes the rows from start to end (exclusive) in the order of orderColumn. */
    public int delete(Class<?> c, long start, long end, String orderColumn) {
        QueryBuilder<?> qb = new QueryBuilder<>(c).limit((int) start, (int) (end - start));
        qb.orderBy = orderColumn;
        return delete(query(qb));
    }

    /** Deletes the rows the clause selects; -1 when the statement fails (a column the table lacks). */
    public int delete(WhereBuilder where) {
        ensure(where.tableClass);
        try {
            return db().delete(table(where.tableClass), where.clause.length() == 0 ? null : where.clause.toString(),
                    where.argsAsStrings());
        } catch (android.database.SQLException e) {
            return -1;
        }
    }

    public synchronized boolean deleteDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
        created.clear();
        return context.deleteDatabase(dbName);
    }
}
