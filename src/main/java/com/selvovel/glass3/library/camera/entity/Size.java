/*
 * Describes one camera preview size: its format type, frame index, index, width, height and
 * current frame rate. It travels between processes as a Parcelable. The constructors chain from
 * the plainest to the one taking a frame-rate list.
 */
package com.selvovel.glass3.library.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A preview size of the camera: its format type and index, width, height and frame rate.
 */
public class Size implements Parcelable {

    public int type;
    public int frameIndex;
    public int index;
    public int width;
    public int height;
    /**
     * The rate stays 30 unless a non-empty frame-rate list is given.
     */
    public int rate = 30;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size(int type, int frameIndex, int index, int width, int height) {
        // Delegates width and height to the two-argument constructor, which leaves type,
        // frameIndex and index at 0 until set here.
        this(width, height);
        this.type = type;
        this.frameIndex = frameIndex;
        this.index = index;
    }

    /**
     * A size with the frame rates the camera offers for it; the first is the current one.
     */
    public Size(int type, int frameIndex, int index, int width, int height, int[] frameRates) {
        this(type, frameIndex, index, width, height);
        // A null or empty list keeps 30. A list such as {15, 30} gives a rate of 15, its first
        // entry.
        if (frameRates != null && frameRates.length > 0) {
            rate = frameRates[0];
        }
    }

    /**
     * Reads six ints, rate included, in writeToParcel's order.
     */
    protected Size(Parcel in) {
        type = in.readInt();
        frameIndex = in.readInt();
        index = in.readInt();
        width = in.readInt();
        height = in.readInt();
        rate = in.readInt();
    }

    public int getCurrentFrameRate() {
        return rate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(frameIndex);
        dest.writeInt(index);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints width x height @ rate; for example, 640, 480 and the default rate print as
        // 640x480@30.
        return width + "x" + height + "@" + rate;
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
