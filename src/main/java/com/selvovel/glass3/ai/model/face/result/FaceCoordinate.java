/*
 * Holds one face's box edges and landmark floats and passes them between processes as a
 * Parcelable. The four ints are written and read first, then the float array, in the same order on
 * both sides.
 */
package com.selvovel.glass3.ai.model.face.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A face the AI found in a frame: its box and its five landmarks (five x values, then five y values).
 */
public class FaceCoordinate implements Parcelable {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public float[] landmarks;

    public FaceCoordinate(int left, int top, int right, int bottom, float[] landmarks) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.landmarks = landmarks;
    }

    protected FaceCoordinate(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        // createFloatArray reads the length that writeFloatArray wrote first, so a null landmarks
        // array, written as length -1, comes back as null rather than as an empty array.
        landmarks = in.createFloatArray();
    }

    /**
     * The write order must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeFloatArray(landmarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceCoordinate> CREATOR = new Creator<FaceCoordinate>() {
        @Override
        public FaceCoordinate createFromParcel(Parcel in) {
            return new FaceCoordinate(in);
        }

        @Override
        public FaceCoordinate[] newArray(int size) {
            return new FaceCoordinate[size];
        }
    };
}
