/*
 * Implements BaseDao for FaceFeature rows on top of an ORMLite Dao taken from the shared
 * DatabaseHelper. One instance is created lazily through getInstance and then reused. Each method
 * forwards to ORMLite and turns a SQLException into a log entry plus a fallback result: 0 for
 * counts, and null for queries and addIfNotExists. Callers never see the exception, so they must
 * treat those values as a possible failure.
 */
package com.selvovel.glass3.microservice.force.db;

import android.content.Context;

import com.selvovel.glass3.microservice.force.entity.FaceFeature;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.selvovel.glass3.microservice.force.utils.log.FaceLog;

import java.sql.SQLException;
import java.util.List;

public class FaceFeatureDao implements BaseDao<FaceFeature> {
    public static final String TAG = FaceFeatureDao.class.getName();
    public Context mContext;
    public DatabaseHelper mHelper;
    public Dao<FaceFeature, Integer> dao;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile FaceFeatureDao instance;

    /**
     * A SQLException from the helper or from getDao is logged and swallowed, so construction
     * always completes even when dao was never assigned.
     */
    public FaceFeatureDao(Context context) {
        mContext = context;
        try {
            mHelper = DatabaseHelper.getInstance(mContext);
            dao = mHelper.getDao(FaceFeature.class);
        } catch (SQLException e) {
            FaceLog.e(TAG, "FaceFeatureDao", e);
        }
    }

    /**
     * Only the first call's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static FaceFeatureDao getInstance(Context context) {
        if (instance == null) {
            synchronized (FaceFeatureDao.class) {
                if (instance == null) {
                    instance = new FaceFeatureDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * A DeleteBuilder with no where clause deletes every row. The result is the number of rows
     * removed, or 0 on failure.
     */
    @Override
    public int clearTable() {
        DeleteBuilder<FaceFeature, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            return deleteBuilder.delete();
        } catch (SQLException e) {
            FaceLog.e(TAG, "clearTable", e);
        }
        return 0;
    }

    /**
     * A 0 result means either an empty table or a failed count, and the two cannot be told apart
     * here.
     */
    @Override
    public long countOf() {
        try {
            return dao.countOf();
        } catch (SQLException e) {
            FaceLog.e(TAG, "countOf", e);
            return 0;
        }
    }

    @Override
    public int executeRaw(String statement, String... arguments) {
        try {
            return dao.executeRaw(statement, arguments);
        } catch (SQLException e) {
            FaceLog.e(TAG, "executeRaw", e);
            return 0;
        }
    }

    /**
     * col holds column names for selectColumns, so only those columns are loaded into each
     * returned object. A null result means the query failed, while an empty list means there were
     * no rows.
     */
    @Override
    public List<FaceFeature> query(List<String> col) {
        QueryBuilder<FaceFeature, Integer> builder = dao.queryBuilder();
        try {
            return builder.selectColumns(col).query();
        } catch (SQLException e) {
            FaceLog.e(TAG, "query", e);
            return null;
        }
    }

    @Override
    public List<FaceFeature> queryAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            FaceLog.e(TAG, "queryAll", e);
            return null;
        }
    }

    @Override
    public int add(FaceFeature data) {
        try {
            return dao.create(data);
        } catch (SQLException e) {
            FaceLog.e(TAG, "add", e);
            return 0;
        }
    }

    @Override
    public FaceFeature addIfNotExists(FaceFeature data) {
        try {
            return dao.createIfNotExists(data);
        } catch (SQLException e) {
            FaceLog.e(TAG, "addIfNotExists", e);
            return null;
        }
    }

    /**
     * getNumLinesChanged counts the affected rows whether ORMLite inserted or updated, so a result
     * of 1 does not tell which one happened.
     */
    @Override
    public int addOrUpdate(FaceFeature data) {
        try {
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
            return status.getNumLinesChanged();
        } catch (SQLException e) {
            FaceLog.e(TAG, "addOrUpdate", e);
            return 0;
        }
    }

    @Override
    public int delete(FaceFeature data) {
        try {
            return dao.delete(data);
        } catch (SQLException e) {
            FaceLog.e(TAG, "delete", e);
            return 0;
        }
    }

    @Override
    public int update(FaceFeature data) {
        try {
            return dao.update(data);
        } catch (SQLException e) {
            FaceLog.e(TAG, "update", e);
            return 0;
        }
    }

    @Override
    public int add(List<FaceFeature> data) {
        try {
            return dao.create(data);
        } catch (SQLException e) {
            FaceLog.e(TAG, "add", e);
            return 0;
        }
    }

    @Override
    public int delete(List<FaceFeature> data) {
        try {
            return dao.delete(data);
        } catch (SQLException e) {
            FaceLog.e(TAG, "delete", e);
            return 0;
        }
    }

    @Override
    public List<FaceFeature> query(String key, Object value) {
        QueryBuilder<FaceFeature, Integer> builder = dao.queryBuilder();
        try {
            return builder.where().eq(key, value).query();
        } catch (SQLException e) {
            FaceLog.e(TAG, "query", e);
            return null;
        }
    }

    /**
     * Sorting by id ascending keeps pages stable between calls. For example, limit 20 with offset
     * 40 returns the third page, rows 41 to 60 in id order.
     */
    @Override
    public List<FaceFeature> query(long limit, long offset) {
        QueryBuilder<FaceFeature, Integer> builder = dao.queryBuilder();
        try {
            return builder.orderBy("id", true).limit(limit).offset(offset).query();
        } catch (SQLException e) {
            FaceLog.e(TAG, "query", e);
            return null;
        }
    }

    @Override
    public int delete(String key, Object value) {
        return 0;
    }
}
