/*
 * Holds the camera's auto-exposure mode, exposure time, gain and target, and carries them between
 * processes as a Parcelable.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The camera's auto-exposure state.
 */
public class CameraAeData implements Parcelable {

    public int mode;
    public int exposureTime;
    public int gain;
    public int target;

    public CameraAeData() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, so adding a field means changing
     * both.
     */
    protected CameraAeData(Parcel in) {
        mode = in.readInt();
        exposureTime = in.readInt();
        gain = in.readInt();
        target = in.readInt();
    }

    /**
     * 1 when the other holds the same values, else 0.
     */
    public int compareTo(CameraAeData other) {
        // This is not an ordering: equal values give 1, and any difference or a null argument
        // gives 0. Test the result against 1, not against 0 as with Comparable.
        return other != null && other.mode == mode && other.exposureTime == exposureTime && other.gain == gain && other.target == target ? 1 : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(exposureTime);
        dest.writeInt(gain);
        dest.writeInt(target);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraAeData> CREATOR = new Creator<CameraAeData>() {
        @Override
        public CameraAeData createFromParcel(Parcel in) {
            return new CameraAeData(in);
        }

        @Override
        public CameraAeData[] newArray(int size) {
            return new CameraAeData[size];
        }
    };
}
