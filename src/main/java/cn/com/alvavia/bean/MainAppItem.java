/*
 * One row of plugin_table describing an app or plugin. It combines descriptive and download data
 * (name, package, URI, icon, URL, local path, checksum, version, owner) with local integer state
 * for download status, install state and run state. The integer id is the primary key and is
 * supplied by the caller, so it must be unique per item. progress is marked @Ignore, so it exists
 * only in memory and is 0 on any object loaded from the database. status, isPluginInstalled and
 * pluginStatus all start at 0; their other values are set by the code that writes them.
 */
package cn.com.alvavia.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("plugin_table")
public class MainAppItem {
    @Column("appName")
    public String appName;
    /**
     * Not generated by the database; the caller's id alone identifies the row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    public int id;
    @Column("packageName")
    public String packageName;
    @Column("appUri")
    public String appUri;
    @Column("appIcon")
    public String appIcon;
    @Column("appDescription")
    public String appDescription;
    @Column("appUrl")
    public String appUrl;
    @Column("appPath")
    public String appPath;  // 下载到本地的对应位置。
    @Column("appMd5")
    public String appMd5;
    @Column("fileName")
    public String fileName;
    @Column("supportVersionName")
    public String supportVersionName;
    @Column("version")
    public String version;
    @Column("userId")
    public String userId;
    /**
     * An int column rather than a boolean; 0 unless set.
     */
    @Column("supportLive")
    public int supportLive;     // 是否支持直播
    /**
     * UI 显示 ： 下载状态。
     */
    @Column("status")
    public int status = 0;//状态
    /**
     * 提示 ： 本地插件安装情况。
     */
    @Column("isPluginInstalled")
    public int isPluginInstalled = 0;
    /**
     * 提示 ： 本地插件是否启动
     */
    @Column("pluginStatus")
    public int pluginStatus = 0;
    @Ignore
    public int progress;//下载进度

    @Override
    public String toString() {
        return "MainAppItem{" +
                "appName='" + appName + '\'' +
                ", id=" + id +
                ", packageName='" + packageName + '\'' +
                ", appUri='" + appUri + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", appDescription='" + appDescription + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", appPath='" + appPath + '\'' +
                ", appMd5='" + appMd5 + '\'' +
                ", fileName='" + fileName + '\'' +
                ", supportVersionName='" + supportVersionName + '\'' +
                ", version='" + version + '\'' +
                ", status=" + status +
                ", isPluginInstalled=" + isPluginInstalled +
                ", pluginStatus=" + pluginStatus +
                ", progress=" + progress +
                '}';
    }
}
