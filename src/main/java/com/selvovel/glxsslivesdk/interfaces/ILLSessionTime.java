package com.selvovel.glxsslivesdk.interfaces;

/** Whether the group has used up its session time. */
public interface ILLSessionTime {
    void onResult(boolean timeOff);
}
