/*
 * Wraps one float face score as an AI command extra so it can be parceled. It is written as a
 * single float and read back in the same position by the Parcel constructor that CREATOR calls.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * <p>This extra command data is used to set parsing face score of current session</p>.
 */
public class ExtraFaceScore extends AbsAiCommandExtra {
    private float setFaceScore;

    /**
     * No range is checked; any float, NaN included, is kept as given.
     */
    public ExtraFaceScore(float setFaceScore) {
        this.setFaceScore = setFaceScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.setFaceScore);
    }

    public static final Parcelable.Creator<ExtraFaceScore> CREATOR = new Parcelable.Creator<ExtraFaceScore>() {
        @Override
        public ExtraFaceScore createFromParcel(Parcel source) {
            return new ExtraFaceScore(source);
        }

        @Override
        public ExtraFaceScore[] newArray(int size) {
            return new ExtraFaceScore[size];
        }
    };

    /**
     * Must read exactly the one float that writeToParcel wrote.
     */
    protected ExtraFaceScore(Parcel in) {
        this.setFaceScore = in.readFloat();
    }
}
