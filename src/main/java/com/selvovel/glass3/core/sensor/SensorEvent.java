/*
 * Carries one reading across Binder as a Parcelable. writeToParcel writes type, values, length and
 * status in that order, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.selvovel.glass3.core.sensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sensor value sent to the clients: its SensorType, the values and their accuracy status.
 */
public class SensorEvent implements Parcelable {

    public int type;
    public float[] values;
    /**
     * length travels as its own int, separate from the array, which keeps its own size.
     */
    public int length;
    public int status;

    public SensorEvent(int type, float[] values, int length, int status) {
        this.type = type;
        this.values = values;
        this.length = length;
        this.status = status;
    }

    protected SensorEvent(Parcel in) {
        type = in.readInt();
        // createFloatArray returns null when a null array was written, so values may be null on
        // the receiving side.
        values = in.createFloatArray();
        length = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeFloatArray(values);
        dest.writeInt(length);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SensorEvent> CREATOR = new Creator<SensorEvent>() {
        @Override
        public SensorEvent createFromParcel(Parcel in) {
            return new SensorEvent(in);
        }

        @Override
        public SensorEvent[] newArray(int size) {
            return new SensorEvent[size];
        }
    };
}
