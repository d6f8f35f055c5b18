/*
 * Describes the width, height and pixel-format code of a Laffe net's input or output, and carries
 * them across processes as a Parcelable. The factory gives either the fixed camera-input shape or
 * an all-zero output shape. writeToParcel and the Parcel constructor move the three ints in one
 * fixed order, which CREATOR relies on to rebuild instances.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Size and pixel format of a Laffe net's input or output data.
 */
public class LaffeDataIOFormat implements Parcelable {
    /**
     * These are the format codes stored in format; the value 0 used by the output shape matches
     * neither of them.
     */
    public static final int YUV420P_I420 = 1;
    public static final int YUV422P = 2;

    private int width;
    private int height;
    private int format;

    public LaffeDataIOFormat(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /** The input is a 1280x720 I420 camera frame; the output has no picture. */
    public static LaffeDataIOFormat createLaffeDataIOFormat(boolean isInput) {
        return isInput ? new LaffeDataIOFormat(1280, 720, YUV420P_I420) : new LaffeDataIOFormat(0, 0, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "LaffeDataIOFormat{width=" + width + ", height=" + height + ", format=" + format + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(format);
    }

    protected LaffeDataIOFormat(Parcel in) {
        // Java evaluates these arguments left to right, so the three reads fill width, height and
        // format in the order writeToParcel wrote them; reordering either side would silently swap
        // fields.
        this(in.readInt(), in.readInt(), in.readInt());
    }

    public static final Creator<LaffeDataIOFormat> CREATOR = new Creator<LaffeDataIOFormat>() {
        @Override
        public LaffeDataIOFormat createFromParcel(Parcel source) {
            return new LaffeDataIOFormat(source);
        }

        @Override
        public LaffeDataIOFormat[] newArray(int size) {
            return new LaffeDataIOFormat[size];
        }
    };
}
