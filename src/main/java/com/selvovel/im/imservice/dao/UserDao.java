/*
 * Persists the logged-in user, its ConfigInfo and its StorageConfigInfo through the shared
 * DatabaseManager. The getters treat the first row a query returns as the current one. The two
 * config save methods empty their table before writing, so each ends up holding only the saved
 * object. Most methods lock the single UserDao instance so that read-then-write sequences do not
 * interleave. DatabaseManager.onUpdate calls getLoginUser and saveUser during a schema upgrade.
 */
package com.selvovel.im.imservice.dao;

import androidx.annotation.Keep;

import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.im.imservice.model.ConfigInfo;
import com.selvovel.im.imservice.model.StorageConfigInfo;
import com.selvovel.im.imservice.model.UserInfo;

import java.util.List;

@Keep
public class UserDao {
    private static final String TAG = UserDao.class.getSimpleName();
    private static UserDao mUserDao;
    private final DatabaseManager mDatabaseManager;

    private UserDao() {
        // Takes its context from AppInitialize, so that must be ready before the first getInstance
        // call.
        mDatabaseManager = DatabaseManager.getInstance(AppInitialize.getApplicationContext());
    }

    /**
     * The class lock keeps concurrent first calls from creating two instances.
     */
    public static synchronized UserDao getInstance() {
        if (mUserDao == null) {
            mUserDao = new UserDao();
        }
        return mUserDao;
    }

    public synchronized void deleteLoginUser() {
        // The user is read before deleteUser runs, because deleteUser empties the whole UserInfo
        // table. After that the config and storage tables are emptied too, removing all stored
        // login state.
        UserInfo user = getLoginUser();
        deleteUser(user);

        List<StorageConfigInfo> storageConfigInfos = mDatabaseManager.getQueryAll(StorageConfigInfo.class);
        if (storageConfigInfos != null && storageConfigInfos.size() > 0) {
            mDatabaseManager.deleteList(storageConfigInfos);
        }
        List<ConfigInfo> configInfos = mDatabaseManager.getQueryAll(ConfigInfo.class);
        if (configInfos != null && configInfos.size() > 0) {
            mDatabaseManager.deleteList(configInfos);
        }
    }

    public synchronized void deleteUser(UserInfo user) {
        // Removes every UserInfo row, not only the given one; a null user is logged only after
        // this wipe has happened.
        List<UserInfo> users = mDatabaseManager.getQueryAll(UserInfo.class);
        if (users != null && users.size() > 0) {
            mDatabaseManager.deleteList(users);
        }
        if (user == null) {
            LogUtil.w(TAG, "null userInfo to delete");
            return;
        }
        mDatabaseManager.delete(user);
    }

    public synchronized ConfigInfo getConfigInfo() {
        List<ConfigInfo> configInfos = mDatabaseManager.getQueryAll(ConfigInfo.class);
        if (configInfos != null && configInfos.size() > 0) {
            return configInfos.get(0);
        }
        // With an empty table a new, unsaved ConfigInfo is returned instead of null, unlike
        // getLoginUser and getStorageConfigInfo.
        return new ConfigInfo();
    }

    public synchronized UserInfo getLoginUser() {
        List<UserInfo> users = mDatabaseManager.getQueryAll(UserInfo.class);
        if (users != null && users.size() > 0) {
            // With several rows, whichever the query returns first is taken as the login user.
            return users.get(0);
        }
        return null;
    }

    public synchronized StorageConfigInfo getStorageConfigInfo() {
        List<StorageConfigInfo> storageConfigInfos = mDatabaseManager.getQueryAll(StorageConfigInfo.class);
        if (storageConfigInfos != null && storageConfigInfos.size() > 0) {
            return storageConfigInfos.get(0);
        }
        return null;
    }

    public boolean hasLoginUser() {
        // Counts rows without loading them and without the instance lock, so it can run while a
        // synchronized save is in progress.
        long users = mDatabaseManager.queryCount(UserInfo.class);
        return users > 0;
    }

    /**
     * 判断用户是否存在
     *
     * @param userId
     * @return boolean
     */
    public synchronized boolean isExistUser(String userId) {

        UserInfo user = mDatabaseManager.queryById(userId, UserInfo.class);
        if (user == null) {
            LogUtil.i(TAG, "user info is null");
            return false;
        }
        return true;
    }

    /**
     * 保存配置信息
     *
     * @param configInfo
     * @return boolean
     */
    public boolean saveConfig(ConfigInfo configInfo) {
        synchronized (this) {
            if (configInfo == null) {
                return false;
            }
            // Every stored row is removed first, so after the save the table holds only
            // configInfo.
            List<ConfigInfo> configInfos = mDatabaseManager.getQueryAll(ConfigInfo.class);
            if (configInfos != null && configInfos.size() > 0) {
                mDatabaseManager.deleteList(configInfos);
            }
            ConfigInfo info = mDatabaseManager.queryById(configInfo.codeId, ConfigInfo.class);
            if (info != null) {
                mDatabaseManager.update(configInfo);
                return true;
            } else {
                mDatabaseManager.insert(configInfo);
                return true;
            }
        }
    }

    /**
     * 保存存储信息
     *
     * @param storageConfigInfo
     * @return boolean
     */
    public boolean saveStorageConfig(StorageConfigInfo storageConfigInfo) {
        synchronized (this) {
            if (storageConfigInfo == null) {
                return false;
            }
            // As in saveConfig, existing rows are cleared first and the lookup then goes by appId.
            List<StorageConfigInfo> storageConfigInfos = mDatabaseManager.getQueryAll(StorageConfigInfo.class);
            if (storageConfigInfos != null && storageConfigInfos.size() > 0) {
                mDatabaseManager.deleteList(storageConfigInfos);
            }
            StorageConfigInfo storage = mDatabaseManager.queryById(storageConfigInfo.appId, StorageConfigInfo.class);
            if (storage != null) {
                mDatabaseManager.update(storageConfigInfo);
                return true;
            } else {
                mDatabaseManager.insert(storageConfigInfo);
                return true;
            }
        }
    }

    /**
     * 保存或更新用户数据
     *
     * @param userInfo
     * @return boolean
     */
    public boolean saveUser(UserInfo userInfo) {
        synchronized (this) {
            if (userInfo == null) {
                LogUtil.i(TAG, "user info is null");
                return false;
            }

            // isExistUser locks the same instance, which this thread already holds, so the nested
            // call does not block. A row with this userId is updated; otherwise a new one is
            // inserted.
            if (isExistUser(userInfo.userId)) {
                mDatabaseManager.update(userInfo);
                return true;
            }
            long result = mDatabaseManager.insert(userInfo);
            // Passes on the result of LiteOrm's save, treating -1 as failure and any other value
            // as success.
            return result != -1;
        }
    }
}
