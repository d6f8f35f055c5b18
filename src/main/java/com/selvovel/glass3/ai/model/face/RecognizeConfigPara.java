/*
 * Wraps a single int, facialLength, and sends it through a Parcel as one int, written and read in
 * the same slot.
 */
package com.selvovel.glass3.ai.model.face;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognizeConfigPara implements Parcelable {
    /**
     * Public and non-final, so callers can change it directly; there is no setter, and
     * getFacialLength returns the current field value.
     */
    public int facialLength;

    public RecognizeConfigPara(int facialLength) {
        this.facialLength = facialLength;
    }

    public int getFacialLength() {
        return facialLength;
    }

    @Override
    public String toString() {
        return "RecognizeConfigPara{" +
                "facialLength=" + facialLength +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.facialLength);
    }

    /**
     * Reads the single int written by writeToParcel, so both must change together if fields are
     * added.
     */
    protected RecognizeConfigPara(Parcel in) {
        this.facialLength = in.readInt();
    }

    public static final Creator<RecognizeConfigPara> CREATOR = new Creator<RecognizeConfigPara>() {
        @Override
        public RecognizeConfigPara createFromParcel(Parcel source) {
            return new RecognizeConfigPara(source);
        }

        @Override
        public RecognizeConfigPara[] newArray(int size) {
            return new RecognizeConfigPara[size];
        }
    };
}
