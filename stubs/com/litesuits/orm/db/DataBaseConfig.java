/* Stand-in for LiteOrm (com.litesuits.orm, not served by a registry): only what this project calls. */
package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.SQLiteHelper;

public class DataBaseConfig {
    public Context context;
    public String dbName = "liteorm.db";
    public boolean debugged;
    public int dbVersion = 1;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context) {
        this.context = context.getApplicationContext();
    }
}
