/*
 * MqttMessage that can travel in an Android Parcel. It copies the payload, QoS, retained and
 * duplicate flags, plus an optional message id. writeToParcel and the Parcel constructor must read
 * and write the fields in the same order. The MqttMessage constructor lets a plain message be
 * wrapped before it is sent across.
 */
package com.selvovel.im.imservice.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.selvovel.im.imservice.client.MqttMessage;

@Keep
public class ParcelableMqttMessage extends MqttMessage implements Parcelable {
    /**
     * Set only by the Parcel constructor. A message wrapped from a plain MqttMessage keeps null
     * here.
     */
    String messageId = null;

    /**
     * Parcelable needs this static CREATOR so Android can rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<ParcelableMqttMessage> CREATOR = new Creator() {
        public ParcelableMqttMessage createFromParcel(Parcel source) {
            return new ParcelableMqttMessage(source);
        }

        public ParcelableMqttMessage[] newArray(int size) {
            return new ParcelableMqttMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: payload bytes, QoS int, a two-element array
     * holding retained then duplicate, and finally the message id. Any change to one side must be
     * mirrored in the other.
     */
    ParcelableMqttMessage(Parcel parcel) {
        super(parcel.createByteArray());
        this.setQos(parcel.readInt());
        boolean[] flags = parcel.createBooleanArray();
        this.setRetained(flags[0]);
        this.setDuplicate(flags[1]);
        this.messageId = parcel.readString();
    }

    /**
     * Copies only the payload, QoS and the two flags. messageId stays null.
     */
    ParcelableMqttMessage(MqttMessage original) {
        super(original.getPayload());
        this.setQos(original.getQos());
        this.setRetained(original.isRetained());
        this.setDuplicate(original.isDuplicate());
    }

    public String getMessageId() {
        return this.messageId;
    }

    /**
     * Writes the payload, QoS, the [retained, duplicate] array and then messageId, which may be
     * null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.getPayload());
        dest.writeInt(this.getQos());
        dest.writeBooleanArray(new boolean[]{this.isRetained(), this.isDuplicate()});
        dest.writeString(this.messageId);
    }
}
