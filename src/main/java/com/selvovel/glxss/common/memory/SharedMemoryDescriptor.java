/*
 * A Parcelable pair of file path and length, written and read in that order, so that a
 * SharedMemoryController on the other side of a binder can reopen the same file.
 */
package com.selvovel.glxss.common.memory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a shared frame buffer so that the other side of a binder can open it: its backing file and length.
 */
public class SharedMemoryDescriptor implements Parcelable {

    public final String path;
    public final int length;

    public SharedMemoryDescriptor(String path, int length) {
        this.path = path;
        this.length = length;
    }

    /**
     * Must read the fields in the order writeToParcel writes them: the path string first, then the
     * length int.
     */
    protected SharedMemoryDescriptor(Parcel in) {
        path = in.readString();
        length = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(length);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors go into the parcel; the path travels as a plain
        // string.
        return 0;
    }

    public static final Creator<SharedMemoryDescriptor> CREATOR = new Creator<SharedMemoryDescriptor>() {
        @Override
        public SharedMemoryDescriptor createFromParcel(Parcel in) {
            return new SharedMemoryDescriptor(in);
        }

        @Override
        public SharedMemoryDescriptor[] newArray(int size) {
            return new SharedMemoryDescriptor[size];
        }
    };
}
