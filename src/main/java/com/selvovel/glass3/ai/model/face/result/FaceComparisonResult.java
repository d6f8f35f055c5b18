/*
 * Holds one comparison outcome, a float score and an md5 string, and parcels them in that order.
 * FaceDetectRecognizeLoader's native comparison returns arrays of these objects.
 */
package com.selvovel.glass3.ai.model.face.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于指定人员的比对结果
 */
public class FaceComparisonResult implements Parcelable {
    public float cosD;
    public String md5;

    /**
     * Both values are stored as given; md5 may be null.
     */
    public FaceComparisonResult(float cosD, String md5) {
        this.cosD = cosD;
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "FaceComparisonResult{" +
                "cosD=" + cosD +
                ", md5='" + md5 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The float must come before the string, because the Parcel constructor reads them in this
        // order.
        dest.writeFloat(this.cosD);
        dest.writeString(this.md5);
    }

    protected FaceComparisonResult(Parcel in) {
        // writeString and readString carry a null md5 through unchanged.
        this.cosD = in.readFloat();
        this.md5 = in.readString();
    }

    public static final Parcelable.Creator<FaceComparisonResult> CREATOR = new Parcelable.Creator<FaceComparisonResult>() {
        @Override
        public FaceComparisonResult createFromParcel(Parcel source) {
            return new FaceComparisonResult(source);
        }

        @Override
        public FaceComparisonResult[] newArray(int size) {
            return new FaceComparisonResult[size];
        }
    };
}
