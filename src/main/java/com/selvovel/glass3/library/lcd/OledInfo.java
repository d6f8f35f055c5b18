/*
 * Holds a calibration rectangle as x, y, width and height and parcels it as four ints in that
 * fixed order; LCD.syncDeviceParaOledCalibration returns one of these from native code.
 */
package com.selvovel.glass3.library.lcd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The OLED calibration kept in the glasses: the picture's rectangle.
 */
public class OledInfo implements Parcelable {

    public int x;
    public int y;
    public int w;
    public int h;

    public OledInfo(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    protected OledInfo(Parcel in) {
        // Must read in the exact order writeToParcel writes; swapping two reads would silently
        // swap those fields.
        x = in.readInt();
        y = in.readInt();
        w = in.readInt();
        h = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(w);
        dest.writeInt(h);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<OledInfo> CREATOR = new Creator<OledInfo>() {
        @Override
        public OledInfo createFromParcel(Parcel in) {
            return new OledInfo(in);
        }

        @Override
        public OledInfo[] newArray(int size) {
            return new OledInfo[size];
        }
    };
}
