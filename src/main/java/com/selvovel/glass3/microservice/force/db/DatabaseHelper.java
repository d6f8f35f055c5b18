/*
 * Gives the process one shared OrmLite SQLite helper for the face database at schema version 1,
 * and creates the FaceFeature table when the database file is first created.
 */
package com.selvovel.glass3.microservice.force.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selvovel.glass3.microservice.force.entity.FaceFeature;

import java.sql.SQLException;

/**
 * The face SDK's local database: the enrolled face features the recognition compares against.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String NAME = "force_face.db";
    /**
     * Created lazily under the class lock in getInstance and kept for the process's life.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the process-wide singleton does not keep an
            // Activity alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists makes table creation repeatable; the checked SQLException is rethrown
            // unchecked because onCreate cannot throw it, and the open then fails.
            TableUtils.createTableIfNotExists(connectionSource, FaceFeature.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With the version fixed at 1 in the constructor, a database created by this helper never
     * triggers this.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
