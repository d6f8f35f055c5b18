/*
 * Holds per-channel mean values for red, green and blue, each meant to lie in 0 to 255. The
 * setters enforce that range and throw IllegalArgumentException otherwise, while the constructors
 * store values as given. createRgbMean returns a mean of zero on all three channels. The object is
 * Parcelable and is written and read as three floats in R, G, B order.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;

/**
 * RGB的参数均值
 */

public class RgbMean implements Parcelable {

    public static final Creator<RgbMean> CREATOR = new Creator<RgbMean>() {
        @Override
        public RgbMean createFromParcel(Parcel source) {
            return new RgbMean(source);
        }

        @Override
        public RgbMean[] newArray(int size) {
            return new RgbMean[size];
        }
    };

    /**
     * RGB的R数值(0-255)
     *
     * @see #setAlpaR(float)
     */
    private float alpaR;

    /**
     * RGB的G数值(0-255)
     *
     * @see #setAlpaG(float)
     */
    private float alpaG;

    /**
     * RGB的B数值(0-255)
     *
     * @see #setAlpaB(float)
     */
    private float alpaB;

    /**
     * FloatRange is only a lint hint; the three values are stored without the range checks the
     * setters apply.
     */
    public RgbMean(
            @FloatRange(from = 0, to = 255)
            float alpaR,
            @FloatRange(from = 0, to = 255)
            float alpaG,
            @FloatRange(from = 0, to = 255)
            float alpaB) {
        this.alpaR = alpaR;
        this.alpaG = alpaG;
        this.alpaB = alpaB;
    }

    /**
     * Sets every channel to 125. createRgbMean does not use this constructor; it uses the public
     * one with zeros.
     */
    private RgbMean() {
        alpaR = 125f;
        alpaG = 125f;
        alpaB = 125f;
    }

    public static RgbMean createRgbMean() {
        return new RgbMean(0f, 0f, 0f);
    }

    public float getAlpaB() {
        return alpaB;
    }

    public float getAlpaG() {
        return alpaG;
    }

    public float getAlpaR() {
        return alpaR;
    }

    public void setAlpaB(
            @FloatRange(from = 0, to = 255)
            float alpaB) {
        // The negated range test also rejects NaN, while 0 and 255 themselves pass. The same check
        // guards G and R below.
        if (!(alpaB >= 0 && alpaB <= 255)) {
            throw new IllegalArgumentException("The value of alpaB must be 0-255.");
        }
        this.alpaB = alpaB;
    }

    public void setAlpaG(
            @FloatRange(from = 0, to = 255)
            float alpaG) {
        if (!(alpaG >= 0 && alpaG <= 255)) {
            throw new IllegalArgumentException("The value of alpaG must be 0-255.");
        }
        this.alpaG = alpaG;
    }

    public void setAlpaR(
            @FloatRange(from = 0, to = 255)
            float alpaR) {
        if (!(alpaR >= 0 && alpaR <= 255)) {
            throw new IllegalArgumentException("The value of alphaR must be 0-255.");
        }
        this.alpaR = alpaR;
    }

    @Override
    public String toString() {
        return "RgbMean{" +
                "alpaR=" + alpaR +
                ", alpaG=" + alpaG +
                ", alpaB=" + alpaB +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes R, G, B in the same order the Parcel constructor reads them.
        dest.writeFloat(this.alpaR);
        dest.writeFloat(this.alpaG);
        dest.writeFloat(this.alpaB);
    }

    protected RgbMean(Parcel in) {
        this.alpaR = in.readFloat();
        this.alpaG = in.readFloat();
        this.alpaB = in.readFloat();
    }
}
