package com.melbebex.www.jcprintersdk.session;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the vendor driver of the B3_ label printers (state 52993), which no registry serves
 * and whose protocol is not in this code base. It opens no printer: connect and printBitmap answer
 * false and the state stays 0 (not connected).
 */
public class StatusService {
    private int state;
    private int density = 3;

    public StatusService(Context context) {
    }

    public boolean connect(String address) {
        state = 0;
        return false;
    }

    /** 3 means connected. */
    public int getState() {
        return state;
    }

    public boolean printBitmap(Bitmap bitmap, int left, int top, int width, int height, int rotation, int align) {
        return state == 3;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void release() {
        state = 0;
    }
}
