/*
 * Parcelable token value with an active flag, so it can be passed between Android components
 * through a Parcel. writeToParcel and the Parcel constructor must use the same order: value as a
 * string, then active as a byte. CREATOR rebuilds instances through that constructor.
 */
package com.selvovel.glxsslivesdk.http.msp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenInfo implements Parcelable {
    public String value;
    public boolean active = true;

    public TokenInfo(String value, boolean active) {
        this.value = value;
        this.active = active;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.value);
        // A boolean is written as byte 1 or 0, and reading treats any nonzero byte as true.
        parcel.writeByte((byte) (this.active ? 1 : 0));

    }

    /**
     * Parcel反序列化
     */
    public TokenInfo(Parcel in) {
        this.value = in.readString();
        this.active = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR 静态成员必须被实现，内容固定，[不可改]
     * 需要定义类型化版本的
     **/
    public static final Parcelable.Creator<TokenInfo> CREATOR = new Parcelable.Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel source) {
            return new TokenInfo(source);
        }

        @Override
        public TokenInfo[] newArray(int size) {
            return new TokenInfo[size];
        }
    };
}
