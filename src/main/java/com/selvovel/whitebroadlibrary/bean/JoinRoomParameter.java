/*
 * Carries what joinRoom needs: the view the SDK renders into, plus the room uuid and token.
 * joinRoom rejects the call if uuid or roomToken is empty.
 */
package com.selvovel.whitebroadlibrary.bean;

import com.herewhite.sdk.WhiteboardView;

public class JoinRoomParameter {

    /**
     * removeRoom removes this view's children and destroys it.
     */
    public WhiteboardView whiteBroadView; //白板渲染view
    public String uuid; //房间号
    public String roomToken; //房间token
    public String bgImageUrl;   //房间背景图片


    @Override
    public String toString() {
        return "JoinRoomParameter{" +
                "whiteBroadView=" + whiteBroadView +
                ", uuid='" + uuid + '\'' +
                ", roomToken='" + roomToken + '\'' +
                ", bgImageUrl='" + bgImageUrl + '\'' +
                '}';
    }
}
