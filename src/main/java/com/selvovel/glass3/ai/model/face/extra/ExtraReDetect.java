/*
 * Marks a re-detection request as an AI command extra. Its only state is a nullable Boolean,
 * parceled with writeValue and restored with readValue.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * <p>This extra command data is used to request a re-detection in the current session</p>
 */
public class ExtraReDetect extends AbsAiCommandExtra {
    /**
     * Nothing in the public constructor assigns this, so it stays null; writeValue and readValue
     * carry that null through a parcel round trip.
     */
    private Boolean reDetect;

    public ExtraReDetect() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.reDetect);
    }

    public static final Parcelable.Creator<ExtraReDetect> CREATOR = new Parcelable.Creator<ExtraReDetect>() {
        @Override
        public ExtraReDetect createFromParcel(Parcel source) {
            return new ExtraReDetect(source);
        }

        @Override
        public ExtraReDetect[] newArray(int size) {
            return new ExtraReDetect[size];
        }
    };

    protected ExtraReDetect(Parcel in) {
        // readValue can return null, and the cast to Boolean accepts it.
        this.reDetect = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
