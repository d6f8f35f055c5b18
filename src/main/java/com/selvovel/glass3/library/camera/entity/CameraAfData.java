/*
 * Holds an auto-focus mode and its focus rectangle (x, y, width, height), and carries them between
 * processes as a Parcelable.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An auto-focus request or configuration.
 */
public class CameraAfData implements Parcelable {

    public int mode;
    public int x;
    public int y;
    public int width;
    public int height;

    public CameraAfData() {
    }

    /**
     * The five ints are read in writeToParcel's order, so adding a field means changing both.
     */
    protected CameraAfData(Parcel in) {
        mode = in.readInt();
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * 1 when the other holds the same values, else 0.
     */
    public int compareTo(CameraAfData other) {
        // Equal values give 1, and any difference or a null argument gives 0. This is an equality
        // test, not an ordering like Comparable.
        return other != null && other.mode == mode && other.x == x && other.y == y && other.width == width && other.height == height ? 1 : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraAfData> CREATOR = new Creator<CameraAfData>() {
        @Override
        public CameraAfData createFromParcel(Parcel in) {
            return new CameraAfData(in);
        }

        @Override
        public CameraAfData[] newArray(int size) {
            return new CameraAfData[size];
        }
    };
}
