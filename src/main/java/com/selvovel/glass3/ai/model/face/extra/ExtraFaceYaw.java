/*
 * Holds one face-yaw float as an AI command extra and parcels it. The only payload is that float,
 * written by writeToParcel and read back by the Parcel constructor through CREATOR.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * <p>This extra command data is used to set face yaw of current session</p>.
 */
public class ExtraFaceYaw extends AbsAiCommandExtra {
    private float setFaceYaw;

    /**
     * The 0 to 180 FloatRange is checked only by lint; values outside it are stored unchanged.
     */
    public ExtraFaceYaw(@FloatRange(from = 0, to = 180) float setFaceYaw) {
        this.setFaceYaw = setFaceYaw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.setFaceYaw);
    }

    public static final Parcelable.Creator<ExtraFaceYaw> CREATOR = new Parcelable.Creator<ExtraFaceYaw>() {
        @Override
        public ExtraFaceYaw createFromParcel(Parcel source) {
            return new ExtraFaceYaw(source);
        }

        @Override
        public ExtraFaceYaw[] newArray(int size) {
            return new ExtraFaceYaw[size];
        }
    };

    /**
     * Reads the float written by writeToParcel; the read order must match the write order.
     */
    protected ExtraFaceYaw(Parcel in) {
        this.setFaceYaw = in.readFloat();
    }
}
