/*
 * Holds the EXIF values of the camera's last picture as five ints, carried between processes as a
 * Parcelable.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The EXIF values of the camera's last picture.
 */
public class CameraExif implements Parcelable {

    public int exposureTime;
    public int iso;
    public int fNumber;
    public int focalLength;
    public int whiteBalance;

    public CameraExif() {
    }

    /**
     * The read order must match writeToParcel, field for field, or the values land in the wrong
     * fields.
     */
    protected CameraExif(Parcel in) {
        exposureTime = in.readInt();
        iso = in.readInt();
        fNumber = in.readInt();
        focalLength = in.readInt();
        whiteBalance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exposureTime);
        dest.writeInt(iso);
        dest.writeInt(fNumber);
        dest.writeInt(focalLength);
        dest.writeInt(whiteBalance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraExif> CREATOR = new Creator<CameraExif>() {
        @Override
        public CameraExif createFromParcel(Parcel in) {
            return new CameraExif(in);
        }

        @Override
        public CameraExif[] newArray(int size) {
            return new CameraExif[size];
        }
    };
}
