/*
 * Request body for both freeze-screen calls. startFreezeScreen fills sessionId and sponsor, and
 * stopFreezeScreen also sets the frozen room uuid.
 */
package com.selvovel.whitebroadlibrary.bean;

public class RequestFreezeScreen {
    public String sponsor; //发起人用户的标识

    public String sessionId; //会话UUID

    public String uuid; //冻屏房间uuid

    @Override
    public String toString() {
        return "RequestFreezeScreen{" +
                "sponsor='" + sponsor + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
