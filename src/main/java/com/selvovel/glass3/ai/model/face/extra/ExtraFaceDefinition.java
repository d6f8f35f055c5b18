/*
 * Carries one face-definition integer as an AI command extra and moves it between processes
 * through Android's Parcel. writeToParcel and the Parcel constructor each handle exactly one int,
 * so they must stay in step.
 */
package com.selvovel.glass3.ai.model.face.extra;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;

import com.selvovel.glass3.ai.model.AbsAiCommandExtra;

/**
 * <p>This extra command data is used to set face definition of current session</p>.
 */
public class ExtraFaceDefinition extends AbsAiCommandExtra {
    private int setFaceDefinition;

    /**
     * The 0 to 255 range is only a lint hint; any int is stored and parceled unchanged.
     */
    public ExtraFaceDefinition(@IntRange(from = 0, to = 255) int setFaceDefinition) {
        this.setFaceDefinition = setFaceDefinition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(setFaceDefinition);
    }

    public static final Parcelable.Creator<ExtraFaceDefinition> CREATOR = new Parcelable.Creator<ExtraFaceDefinition>() {
        @Override
        public ExtraFaceDefinition createFromParcel(Parcel source) {
            return new ExtraFaceDefinition(source);
        }

        @Override
        public ExtraFaceDefinition[] newArray(int size) {
            return new ExtraFaceDefinition[size];
        }
    };

    /**
     * Reads back the single int written by writeToParcel; CREATOR calls it when unparceling.
     */
    protected ExtraFaceDefinition(Parcel in) {
        this.setFaceDefinition = in.readInt();
    }
}
