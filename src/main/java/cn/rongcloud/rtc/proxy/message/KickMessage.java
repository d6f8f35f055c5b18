/*
 * Defines a payloadless message registered under the tag RCRTC:kick. encode yields an empty byte
 * array, both constructors ignore their input, and writeToParcel writes nothing, so every decoded
 * or unparceled instance is empty.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RCRTC:kick", flag = 16)
public class KickMessage extends MessageContent {
    public static final String TAG = "KickMessage";

    public KickMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances for Android parcels; since writeToParcel writes nothing, the private
     * constructor reads nothing back.
     */
    public static final Parcelable.Creator<KickMessage> CREATOR = new Parcelable.Creator<KickMessage>() {
        @Override
        public KickMessage createFromParcel(Parcel source) {
            return new KickMessage(source);
        }

        @Override
        public KickMessage[] newArray(int size) {
            return new KickMessage[size];
        }
    };

    private KickMessage(Parcel in) {
    }
}
