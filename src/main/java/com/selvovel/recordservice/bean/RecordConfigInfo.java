/*
 * Mutable settings object passed to LLRecordClient.init; every field starts as an empty string, so
 * a read sees null only if a caller assigns it.
 */
package com.selvovel.recordservice.bean;

import androidx.annotation.Keep;

@Keep
public class RecordConfigInfo {
    public String userUrl = "";
    public String appId = "";
    public String token = "";
    public String userId = "";
    public String userName = "";
    public String groupId = "";
    public String storageHost = "";


    /**
     * Prints userUrl, appId, token, userId and storageHost; userName and groupId are left out.
     */
    @Override
    public String toString() {
        return "RecordConfigInfo{" +
                "userUrl='" + userUrl + '\'' +
                ", appId='" + appId + '\'' +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", storageHost='" + storageHost + '\'' +
                '}';
    }
}
