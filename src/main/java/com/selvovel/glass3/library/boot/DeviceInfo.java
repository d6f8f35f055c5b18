/*
 * Parses the glasses' device-information block into four strings and carries them between
 * processes as a Parcelable. The parsed fields and the parcel hold the same four values in the
 * same order.
 */
package com.selvovel.glass3.library.boot;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

/**
 * The glasses' device-information block: four ASCII fields of 32 bytes each, zero padded:
 * product id, board serial (BSN), product serial (PSN) and the glasses id.
 */
public class DeviceInfo implements Parcelable {

    public static final int FIELD_LENGTH = 32;

    private String productID;
    private String bsnID;
    private String psnID;
    public String glxssId;

    public DeviceInfo(byte[] buf) {
        productID = field(buf, 0);
        bsnID = field(buf, 1);
        psnID = field(buf, 2);
        glxssId = field(buf, 3);
    }

    private static String field(byte[] buf, int index) {
        // Field i covers bytes 32*i through 32*i+31; for example, field 2 starts at byte 64.
        int start = index * FIELD_LENGTH;
        // A null buffer, or one too short to reach the field, gives an empty string. For example,
        // a 96-byte buffer has no field 3.
        if (buf == null || buf.length <= start) {
            return "";
        }
        // A buffer that ends inside a field is read up to its end. With 100 bytes, field 3 spans
        // bytes 96 to 99.
        int end = Math.min(buf.length, start + FIELD_LENGTH);
        int length = 0;
        // Reading stops at the first zero byte, so the padding and anything after it are dropped.
        // trim then removes surrounding whitespace.
        while (start + length < end && buf[start + length] != 0) {
            length++;
        }
        return new String(buf, start, length, StandardCharsets.US_ASCII).trim();
    }

    /**
     * Reads in exactly the order writeToParcel writes, so the two must change together.
     */
    protected DeviceInfo(Parcel in) {
        productID = in.readString();
        bsnID = in.readString();
        psnID = in.readString();
        glxssId = in.readString();
    }

    public String getProductID() {
        return productID;
    }

    public String getBsnID() {
        return bsnID;
    }

    public String getPsnID() {
        return psnID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productID);
        dest.writeString(bsnID);
        dest.writeString(psnID);
        dest.writeString(glxssId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
