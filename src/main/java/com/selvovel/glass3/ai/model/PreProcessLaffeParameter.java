/*
 * Bundles a NetConfigData and a PreProcessLaffePara as an AiBaseParameter, so both travel together
 * wherever that base type is expected. create() builds one entirely from the two default parts,
 * and the public constructor takes both parts and sets the parameter type to 1. Parceling writes
 * the base class's fields first and then the two parts, and reading must follow the same order.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PreProcessLaffeParameter extends AiBaseParameter {

    private static final String TAG = PreProcessLaffeParameter.class.getSimpleName();

    public static final Parcelable.Creator<PreProcessLaffeParameter> CREATOR = new Parcelable.Creator<PreProcessLaffeParameter>() {
        @Override
        public PreProcessLaffeParameter createFromParcel(Parcel source) {
            return new PreProcessLaffeParameter(source);
        }

        @Override
        public PreProcessLaffeParameter[] newArray(int size) {
            return new PreProcessLaffeParameter[size];
        }
    };

    /**
     * 网络配置参数
     *
     * @see #getNetConfigData()
     */
    private NetConfigData netConfigData;

    /**
     * Laffe预处理参数
     *
     * @see #getPreProcessLaffePara()
     */
    private PreProcessLaffePara preProcessLaffePara;

    /**
     * Runs the base no-argument constructor and fills both parts from their factory defaults. The
     * parameter type is not set here.
     */
    private PreProcessLaffeParameter() {
        super();
        netConfigData = NetConfigData.createNetConfigData();
        preProcessLaffePara = PreProcessLaffePara.createPreProcessLaffePara();
    }

    /**
     * 默认参数对象
     *
     * @return 实例化
     */
    public static final PreProcessLaffeParameter create() {
        return new PreProcessLaffeParameter();
    }

    private static void checkColorChannel(String colorChannel, float value) {
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException(
                    String.format("%s must be 0-255.", colorChannel));
        }
    }

    public NetConfigData getNetConfigData() {
        return netConfigData;
    }

    public PreProcessLaffePara getPreProcessLaffePara() {
        return preProcessLaffePara;
    }

    public void setNetConfigData(@NonNull NetConfigData netConfigData) {
        this.netConfigData = netConfigData;
    }

    public void setPreProcessLaffePara(@NonNull PreProcessLaffePara preProcessLaffePara) {
        this.preProcessLaffePara = preProcessLaffePara;
    }

    @Override
    public String toString() {
        // Reports the base parameter type along with the toString output of both parts.
        return "PreProcessParamter{" +
                "serviceType=" + getAiNetParameterType() +
                ", netConfigData=" + netConfigData +
                ", preProcessLaffePara=" + preProcessLaffePara +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its own fields first. The Parcel constructor calls super(in) first
        // to read them, then reads netConfigData and preProcessLaffePara in this order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.netConfigData, flags);
        dest.writeParcelable(this.preProcessLaffePara, flags);
    }

    protected PreProcessLaffeParameter(Parcel in) {
        super(in);
        // Each nested read uses that class's loader to find its CREATOR.
        this.netConfigData = in.readParcelable(NetConfigData.class.getClassLoader());
        this.preProcessLaffePara = in.readParcelable(PreProcessLaffePara.class.getClassLoader());
    }

    public PreProcessLaffeParameter(NetConfigData netConfigData, PreProcessLaffePara preProcessLaffePara) {
        // Sets type 1 here, then stores the two given parts as they are.
        setAiNetParameterType(1);
        this.netConfigData = netConfigData;
        this.preProcessLaffePara = preProcessLaffePara;
    }
}
