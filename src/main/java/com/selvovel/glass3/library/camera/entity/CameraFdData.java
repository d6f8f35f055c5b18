/*
 * Carries the faces from the camera's face detection as a count plus a flat int array of
 * rectangles, passed between processes as a Parcelable.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The faces the camera's face detection reports (x, y, width, height per face).
 */
public class CameraFdData implements Parcelable {

    public int count;
    public int[] rects;

    public CameraFdData() {
    }

    /**
     * count and rects are parcelled separately, so nothing ties count to rects.length. A null
     * rects array is written with length -1 and reads back as null.
     */
    protected CameraFdData(Parcel in) {
        count = in.readInt();
        rects = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeIntArray(rects);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraFdData> CREATOR = new Creator<CameraFdData>() {
        @Override
        public CameraFdData createFromParcel(Parcel in) {
            return new CameraFdData(in);
        }

        @Override
        public CameraFdData[] newArray(int size) {
            return new CameraFdData[size];
        }
    };
}
