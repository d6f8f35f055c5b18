/*
 * Carries the display's on/off state, luminance and display mode across a Parcel; writeToParcel
 * and the Parcel constructor must handle the same three ints in the same order.
 */
package com.selvovel.glass3.library.lcd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The glasses' display state: switched on, luminance and display mode.
 */
public class LCDInfo implements Parcelable {

    public boolean open;
    public int luminance;
    public int displayMode;

    public LCDInfo(boolean open, int luminance, int displayMode) {
        this.open = open;
        this.luminance = luminance;
        this.displayMode = displayMode;
    }

    protected LCDInfo(Parcel in) {
        // The boolean travels as an int, written as 1 or 0; any non-zero value reads back as on.
        open = in.readInt() != 0;
        luminance = in.readInt();
        displayMode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(open ? 1 : 0);
        dest.writeInt(luminance);
        dest.writeInt(displayMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor, as Parcelable requires.
     */
    public static final Creator<LCDInfo> CREATOR = new Creator<LCDInfo>() {
        @Override
        public LCDInfo createFromParcel(Parcel in) {
            return new LCDInfo(in);
        }

        @Override
        public LCDInfo[] newArray(int size) {
            return new LCDInfo[size];
        }
    };
}
