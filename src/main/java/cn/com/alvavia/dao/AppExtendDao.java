/*
 * Lazily created singleton that stores and reads AppExtendConfig rows through one DatabaseManager.
 * Reads treat the first row of a query-all as the current config and ignore any others. A save
 * looks up the id first, then updates the existing row or inserts a new one. Methods that read or
 * change rows are synchronized on the instance; hasLoginUser only counts rows and is not.
 */
package cn.com.alvavia.dao;

import cn.com.alvavia.bean.AppExtendConfig;

import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.im.imservice.dao.DatabaseManager;

import java.util.List;

public class AppExtendDao {
    public static final String TAG = "AppExtendDao";
    public static AppExtendDao mInstance;
    public final DatabaseManager mDatabaseManager = DatabaseManager.getInstance(AppInitialize.getApplicationContext());

    /**
     * The class lock makes the null check and the creation one step, so concurrent first callers
     * share one instance.
     */
    public static synchronized AppExtendDao getInstance() {
        if (mInstance == null) {
            mInstance = new AppExtendDao();
        }
        return mInstance;
    }

    public synchronized void deleteAppConfig(AppExtendConfig config) {
        if (config == null) {
            LogUtil.w(TAG, "null userInfo to delete");
            return;
        }
        mDatabaseManager.delete(config);
        if (config != null) {
            AppExtendConfig appExtendConfig = config;
            if (appExtendConfig != null) {
                mDatabaseManager.delete(appExtendConfig);
            }
        }
    }

    /**
     * If the table is empty, getAppConfig returns null and deleteAppConfig only logs a warning.
     */
    public synchronized void deleteAppConfigInfo() {
        deleteAppConfig(getAppConfig());
    }




    /**
     * Returns the first row of the full query, or null when the query returns null or no rows.
     */
    public synchronized AppExtendConfig getAppConfig() {
        List<AppExtendConfig> dbResult = mDatabaseManager.getQueryAll(AppExtendConfig.class);
        if (dbResult != null && dbResult.size() > 0) {
            return dbResult.get(0);
        }
        return null;
    }


    /**
     * True when at least one config row exists, whatever it contains.
     */
    public boolean hasLoginUser() {
        return mDatabaseManager.queryCount(AppExtendConfig.class) > 0;
    }

    /**
     * Looks the row up by primary key; a null id is passed straight to the query.
     */
    public synchronized boolean isExistUser(String userId) {
        AppExtendConfig user = mDatabaseManager.queryById(userId, AppExtendConfig.class);
        if (user != null) {
            LogUtil.i(TAG, "appconfig info = " + user.toString());
            return true;
        } else {
            LogUtil.i(TAG, "appconfig info is null");
            return false;
        }
    }


    /**
     * Null input returns false. For an existing id the row is updated and the method returns true
     * without checking the update. A new id is inserted, and the result is true unless insert
     * returns -1. Example: saving id "7" twice inserts on the first call and updates on the
     * second.
     */
    public synchronized boolean saveAppConfig(AppExtendConfig config) {
        if (config == null) {
            LogUtil.i(TAG, "appConfig info is null");
            return false;
        }
        if (isExistUser(config.id)) {
            mDatabaseManager.update(config);
            return true;
        } else {
            return mDatabaseManager.insert(config) != -1;
        }

    }



}
