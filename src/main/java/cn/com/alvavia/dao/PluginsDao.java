/*
 * Stores and reads plugin entries (MainAppItem rows) through the shared DatabaseManager, reached
 * via one lazily created PluginsDao from getInstance. Reads fetch a row by id or all rows whose
 * userId column matches a key. Writes insert, update or delete rows, and savePlugin picks insert
 * or update by first querying the id. A private helper compares dotted numeric version strings.
 */
package cn.com.alvavia.dao;

import android.text.TextUtils;

import cn.com.alvavia.bean.MainAppItem;

import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.im.imservice.dao.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class PluginsDao {

    public static final String TAG = "PluginsDao";
    public static PluginsDao mInstance = null;
    public final DatabaseManager mDatabaseManager;

    public PluginsDao() {
        mDatabaseManager = DatabaseManager.getInstance(AppInitialize.getApplicationContext());
    }

    /**
     * Returns -1 when version1 is higher, 1 when version2 is higher, 0 when equal, and -2 when
     * either is empty or is not dot-separated digits. Segments compare as integers, so "1.10" vs
     * "1.9" gives -1, and a segment too large for int makes parseInt throw.
     */
    private int compareVersions(String version1, String version2){
        if(TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) return -2;

        version1 = version1.trim();
        version2 = version2.trim();

        if(!version1.matches("[0-9]+(\\.[0-9]+)*") ||
                !version2.matches("[0-9]+(\\.[0-9]+)*"))return -2;

        String[] version1s = version1.split("\\.");
        String[] version2s = version2.split("\\.");

        int len1 = version1s.length;
        int len2 = version2s.length;

        int len = len1 > len2 ? len1 : len2;
        int result = 0;

        for (int index = 0; index < len; index++){
            if(index < len1 && index < len2){
                int v1 = Integer.parseInt(version1s[index]);
                int v2 = Integer.parseInt(version2s[index]);
                if(v1 > v2){
                    result = -1;
                    break;
                }else if(v1 < v2){
                    result = 1;
                    break;
                }
            }else if(len1 > len2){
                for (int i = index; i < len1; i++){
                    int v1 = Integer.parseInt(version1s[i]);
                    if(v1 > 0){
                        result = -1;
                    }
                }
                break;
            }else if(len1 < len2){
                for (int i = index; i < len2; i++){
                    int v2 = Integer.parseInt(version2s[i]);
                    if(v2 > 0){
                        result = 1;
                    }
                }
                break;
            }
        }

        return result;
    }

    public static synchronized PluginsDao getInstance() {
        if (mInstance == null) {
            mInstance = new PluginsDao();
        }
        return mInstance;
    }

    /**
     * 清空数据表
     */
    public void clearDao() {
        // Loads every MainAppItem row and deletes them as one list; a null query result leaves the
        // table as it is.
        List<MainAppItem> appItems = mDatabaseManager.getQueryAll(MainAppItem.class);
        if (appItems != null) {
            mDatabaseManager.deleteList(appItems);
        }
    }

    /**
     * Looks the row up by pluginID as its id; versionCode plays no part in the query.
     */
    public MainAppItem getPlugin(String pluginID, String versionCode) {
        return mDatabaseManager.queryById(pluginID, MainAppItem.class);
    }

    public List<MainAppItem> getPlugins(String apiKey){
        // Filters the userId column by apiKey and turns a null result into an empty list, so
        // callers never receive null.
        List<MainAppItem> items = mDatabaseManager.getQueryByWhereList(MainAppItem.class, "userId", apiKey);
        if(items == null) items = new ArrayList<>();
        return items;
    }

    public boolean isPluginSaved(String pluginID, String versionCode){
        MainAppItem item = mDatabaseManager.queryById(pluginID, MainAppItem.class);
        // True only when a row with this id exists and its version equals versionCode;
        // TextUtils.equals counts two nulls as equal.
        return item != null && TextUtils.equals(item.version, versionCode);
    }

    public void removeItem(MainAppItem item){
        if(mDatabaseManager != null) mDatabaseManager.delete(item);
    }

    public void saveAllPlugins(List<MainAppItem> items){
        if(mDatabaseManager != null) mDatabaseManager.insertAll(items);
    }

    public int savePlugin(MainAppItem item){
        // Uses packageName as the id: inserts and returns 1 when no row exists yet, otherwise
        // updates the stored row and returns 0.
        MainAppItem oldAppItem = mDatabaseManager.queryById(item.packageName, MainAppItem.class);
        int newItem = 0;
        if(oldAppItem == null) {
            LogUtil.i(TAG, "item:" + item.hashCode());
            mDatabaseManager.insert(item);
            newItem = 1;
        } else {
            mDatabaseManager.update(item);
            newItem = 0;
        }

        return newItem;
    }
}
