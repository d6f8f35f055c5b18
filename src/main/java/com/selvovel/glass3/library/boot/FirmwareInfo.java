/*
 * Carries the glasses' firmware version, project name and chip id between processes as a
 * Parcelable, and formats them as text.
 */
package com.selvovel.glass3.library.boot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The glasses' firmware: the OS version code, the project name and the chip id.
 */
public class FirmwareInfo implements Parcelable {

    public long version;
    public String projectName;
    public String chipId;

    public FirmwareInfo(long version, String projectName, String chipId) {
        this.version = version;
        this.projectName = projectName;
        this.chipId = chipId;
    }

    /**
     * The read order (a long, then two strings) must match writeToParcel. A mismatch shifts every
     * field after it.
     */
    protected FirmwareInfo(Parcel in) {
        version = in.readLong();
        projectName = in.readString();
        chipId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
        dest.writeString(projectName);
        dest.writeString(chipId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FirmwareInfo> CREATOR = new Creator<FirmwareInfo>() {
        @Override
        public FirmwareInfo createFromParcel(Parcel in) {
            return new FirmwareInfo(in);
        }

        @Override
        public FirmwareInfo[] newArray(int size) {
            return new FirmwareInfo[size];
        }
    };

    @Override
    public String toString() {
        // For example, version 3, project "p" and chip "c" print as FirmwareInfo{version=3,
        // projectName=p, chipId=c}. A null string prints as null.
        return "FirmwareInfo{version=" + version + ", projectName=" + projectName + ", chipId=" + chipId + '}';
    }
}
