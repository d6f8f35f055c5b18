/*
 * Holds the response of the start-freeze-screen request, the frozen room's token and uuid, which
 * is passed as a whole to onFreezeScreenCallback.onSuccess.
 */
package com.selvovel.whitebroadlibrary.bean;

public class FreezeScreenBean {
    public String roomToken; //冻屏房间room token
    public String uuid; //冻屏房间uuid

    @Override
    public String toString() {
        return "FreezeScreenBean{" +
                "roomToken='" + roomToken + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
