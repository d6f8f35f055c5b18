/*
 * An algorithm result passed between processes: a raw byte payload, a status code, and the device
 * and service ids it belongs to.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 算法 返回的算法结果
 *
 */
public class DetectResult implements Parcelable {

    public byte[] datas;

    /**
     * The code stays -1 when the no-argument constructor is used; the other constructors overwrite
     * it.
     */
    public int code = -1;

    /**
     * 创建者
     */
    public int deviceId;

    public int serviceId;

    public DetectResult(byte[] datas, int code, int deviceId, int serviceId) {
        super();
        this.datas = datas;
        this.code = code;
        this.deviceId = deviceId;
        this.serviceId = serviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte array goes first, and the Parcel constructor must read the fields in this same
        // order. createByteArray restores a null array as null.
        dest.writeByteArray(datas);
        dest.writeInt(code);
        dest.writeInt(deviceId);
        dest.writeInt(serviceId);
    }

    public DetectResult() {
    }

    public DetectResult(Parcel in) {
        //需要序列化的属性，这里必须和writeToParcel的顺序保持一致
        datas = in.createByteArray();
        code = in.readInt();
        deviceId = in.readInt();
        serviceId = in.readInt();
    }

    public static final Creator<DetectResult> CREATOR = new Creator<DetectResult>() {
        @Override
        public DetectResult createFromParcel(Parcel source) {
            return new DetectResult(source);
        }

        @Override
        public DetectResult[] newArray(int size) {
            return new DetectResult[size];
        }
    };
}
