/*
 * Describes what the glasses' camera supports: its largest width, height and frame rate, whether
 * it has auto-focus and face detection, and its field-of-view range. It travels between processes
 * as a Parcelable.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the glasses' camera supports.
 */
public class CameraCapability implements Parcelable {

    public int maxWidth;
    public int maxHeight;
    public int maxFps;
    public boolean autoFocus;
    public boolean faceDetection;
    public int fovMin;
    public int fovMax;

    public CameraCapability() {
    }

    /**
     * Reads seven ints in writeToParcel's order, so the two methods must change together.
     */
    protected CameraCapability(Parcel in) {
        maxWidth = in.readInt();
        maxHeight = in.readInt();
        maxFps = in.readInt();
        // Booleans travel as ints: they are written as 1 or 0, and any non-zero int reads back as
        // true.
        autoFocus = in.readInt() != 0;
        faceDetection = in.readInt() != 0;
        fovMin = in.readInt();
        fovMax = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeInt(maxFps);
        dest.writeInt(autoFocus ? 1 : 0);
        dest.writeInt(faceDetection ? 1 : 0);
        dest.writeInt(fovMin);
        dest.writeInt(fovMax);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CameraCapability> CREATOR = new Creator<CameraCapability>() {
        @Override
        public CameraCapability createFromParcel(Parcel in) {
            return new CameraCapability(in);
        }

        @Override
        public CameraCapability[] newArray(int size) {
            return new CameraCapability[size];
        }
    };
}
