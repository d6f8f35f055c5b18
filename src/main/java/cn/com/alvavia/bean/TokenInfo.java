/*
 * A token string plus an active flag that can be passed between Android components as a
 * Parcelable. writeToParcel writes the string and then one byte, and the Parcel constructor reads
 * them back in the same order. A change to either side must be mirrored in the other.
 */
package cn.com.alvavia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenInfo implements Parcelable {//封装令牌信息
    public String value;
    public boolean active = true;//当前是否为可用状态

    public static final Creator<TokenInfo> CREATOR = new Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel in) {
            return new TokenInfo(in);
        }

        @Override
        public TokenInfo[] newArray(int size) {
            return new TokenInfo[size];
        }
    };

    public TokenInfo(String token, boolean active) {
        this.value = token;
        this.active = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(value);
        // Writes 1 for true and 0 for false; the reader treats any non-zero byte as true.
        parcel.writeByte((byte) (active ? 1 : 0));
    }

    public TokenInfo(Parcel in) {
        value = in.readString();
        active = in.readByte() != 0;
    }


}
