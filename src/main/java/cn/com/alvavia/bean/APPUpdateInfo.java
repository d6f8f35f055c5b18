/*
 * Holds an app update description: apk name and URL, id, version, a content text and an integer
 * updateForce. toString leaves out content.
 */
package cn.com.alvavia.bean;

import androidx.annotation.Keep;

@Keep
public class APPUpdateInfo {
    public String apkName;
    public String apkurl;
    public String content;
    public String id;
    public int updateForce;
    public String version;

    @Override
    public String toString() {
        return "APPUpdateInfo{" +
                "apkName='" + apkName + '\'' +
                ", id='" + id + '\'' +
                ", updateForce=" + updateForce +
                ", version='" + version + '\'' +
                ", apkurl='" + apkurl + '\'' +
                '}';
    }
}
