/*
 * Parcelable result envelope with a status code and a message. Its Parcel constructor must stay in
 * step with writeToParcel.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GsBaseEntity implements Parcelable {
    public Integer code;                  // 0 未确认，1成功，-1 失败，2需要重新打开websocket连接 3证书不安全
    public String msg;                   // 错误描述

    public GsBaseEntity(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public GsBaseEntity(Parcel in) {
        // Uses readSerializable rather than readInt, so a code written as null reads back as null.
        // Code comes first and msg second, matching writeToParcel.
        this.code = (Integer) in.readSerializable();
        this.msg = in.readString();
    }

    public GsBaseEntity() {
        // use default value
    }

    public static final Creator<GsBaseEntity> CREATOR = new Creator<GsBaseEntity>() {
        @Override
        public GsBaseEntity createFromParcel(Parcel in) {
            return new GsBaseEntity(in);
        }

        @Override
        public GsBaseEntity[] newArray(int size) {
            return new GsBaseEntity[size];
        }
    };

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "GSBaseEntity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(code);
        dest.writeString(msg);
    }
}
