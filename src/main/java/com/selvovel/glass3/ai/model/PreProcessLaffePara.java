/*
 * Groups the inputs for framework-side preprocessing: the model's input and output data formats,
 * an RGB mean, and a std value used as a divisor. The private constructor fills in the defaults
 * that createPreProcessLaffePara exposes, and the setters replace whole parts. The object and its
 * nested Parcelables are written to and read from a Parcel in a fixed order. Getters return the
 * held objects themselves, so changing a returned RgbMean or format also changes this
 * configuration.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Laffe预处理需要的参数
 */

public class PreProcessLaffePara implements Parcelable {

    public static final Creator<PreProcessLaffePara> CREATOR = new Creator<PreProcessLaffePara>() {
        @Override
        public PreProcessLaffePara createFromParcel(Parcel source) {
            return new PreProcessLaffePara(source);
        }

        @Override
        public PreProcessLaffePara[] newArray(int size) {
            return new PreProcessLaffePara[size];
        }
    };

    /**
     * 模型输入数据的信息
     *
     * @see #setInputFormatData(LaffeDataIOFormat)
     */
    private LaffeDataIOFormat inputFormatData;

    /**
     * 模型输出数据的信息
     *
     * @see #setOutputFormatData(LaffeDataIOFormat)
     */
    private LaffeDataIOFormat outputFormatData;

    /**
     * RGB均值。
     *
     * @see #setRgbMean(RgbMean)
     */
    private RgbMean rgbMean;

    /**
     * 图像normalization参数
     * 注意此参数是除法分母,不可以为0.
     *
     * @see #setStdValue(float)
     */
    private float stdValue;

    /**
     * Builds the input format with createLaffeDataIOFormat(true) and the output format with
     * createLaffeDataIOFormat(false). The RgbMean from createRgbMean is 0, 0, 0, and stdValue is
     * 1, so dividing by it leaves values unchanged.
     */
    private PreProcessLaffePara() {
        inputFormatData = LaffeDataIOFormat.createLaffeDataIOFormat(true);
        outputFormatData = LaffeDataIOFormat.createLaffeDataIOFormat(false);
        rgbMean = RgbMean.createRgbMean();
        stdValue = 1f;
    }

    /**
     * 创建默认参数
     * @return 默认参数
     */
    public static final PreProcessLaffePara createPreProcessLaffePara() {
        return new PreProcessLaffePara();
    }

    public LaffeDataIOFormat getInputFormatData() {
        return inputFormatData;
    }

    public LaffeDataIOFormat getOutputFormatData() {
        return outputFormatData;
    }

    public RgbMean getRgbMean() {
        return rgbMean;
    }

    public float getStdValue() {
        return stdValue;
    }

    public void setInputFormatData(@NonNull LaffeDataIOFormat inputFormatData) {
        this.inputFormatData = inputFormatData;
    }

    public void setOutputFormatData(@NonNull LaffeDataIOFormat outputFormatData) {
        this.outputFormatData = outputFormatData;
    }

    public void setRgbMean(@NonNull RgbMean rgbMean) {
        this.rgbMean = rgbMean;
    }

    /**
     * Only zero is refused, which also catches -0f because it compares equal to 0; negative and
     * fractional divisors are accepted.
     */
    public void setStdValue(float stdValue) {
        if (stdValue == 0) {
            throw new IllegalArgumentException("The stdValue is a divisor,so it can't be ZERO.");
        }
        this.stdValue = stdValue;
    }

    @Override
    public String toString() {
        return "PreProcessLaffePara{" +
                "inputFormatData=" + inputFormatData +
                ", outputFormatData=" + outputFormatData +
                ", rgbMean=" + rgbMean +
                ", stdValue=" + stdValue +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each nested object with its class name and then stdValue last. The Parcel
        // constructor reads the three objects and the float in this same order.
        dest.writeParcelable(this.inputFormatData, flags);
        dest.writeParcelable(this.outputFormatData, flags);
        dest.writeParcelable(this.rgbMean, flags);
        dest.writeFloat(this.stdValue);
    }

    public PreProcessLaffePara(LaffeDataIOFormat inputFormatData,
                               LaffeDataIOFormat outputFormatData,
                               RgbMean rgbMean, float stdValue) {
        this.inputFormatData = inputFormatData;
        this.outputFormatData = outputFormatData;
        this.rgbMean = rgbMean;
        this.stdValue = stdValue;
    }

    protected PreProcessLaffePara(Parcel in) {
        // Each nested read uses that class's loader to find its CREATOR, and a null written
        // earlier comes back as null.
        this.inputFormatData = in.readParcelable(LaffeDataIOFormat.class.getClassLoader());
        this.outputFormatData = in.readParcelable(LaffeDataIOFormat.class.getClassLoader());
        this.rgbMean = in.readParcelable(RgbMean.class.getClassLoader());
        this.stdValue = in.readFloat();
    }
}
