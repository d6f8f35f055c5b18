/*
 * Holds a rectangle of the camera picture (x, y, width, height) and carries it between processes
 * as a Parcelable.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A region of interest of the camera picture.
 */
public class CameraRoi implements Parcelable {

    public int x;
    public int y;
    public int width;
    public int height;

    public CameraRoi() {
    }

    /**
     * The no-argument constructor leaves all four values at 0; this one sets them in one step.
     */
    public CameraRoi(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the four ints in writeToParcel's order, so both must change together.
     */
    protected CameraRoi(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * 1 when the other holds the same values, else 0.
     */
    public int compareTo(CameraRoi other) {
        // Equal rectangles give 1, and any difference or a null argument gives 0. This is an
        // equality test, not an ordering like Comparable.
        return other != null && other.x == x && other.y == y && other.width == width && other.height == height ? 1 : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraRoi> CREATOR = new Creator<CameraRoi>() {
        @Override
        public CameraRoi createFromParcel(Parcel in) {
            return new CameraRoi(in);
        }

        @Override
        public CameraRoi[] newArray(int size) {
            return new CameraRoi[size];
        }
    };
}
