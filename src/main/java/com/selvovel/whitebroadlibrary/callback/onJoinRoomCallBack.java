/*
 * Reports the room join outcome; onJoinError gets a fixed message or the SDK's JS stack.
 */
package com.selvovel.whitebroadlibrary.callback;

public interface onJoinRoomCallBack {

    void onJoinSuccess();

    void onJoinError(String error);
}
