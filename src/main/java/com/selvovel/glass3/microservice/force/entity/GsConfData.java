/*
 * Parcelable face configuration holding several groups of settings. It carries the similarity
 * threshold, capture mode and quality limits, and comparison mode. It also carries library and
 * batch capacities, detection and extraction model URLs with their lengths, and temperature
 * settings. Each parceled field goes through writeSerializable and readSerializable, so null boxed
 * values round-trip. @Keep stops code shrinking from removing or renaming the class and its
 * members.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class GsConfData implements Parcelable {

    public Float similarity;//人脸库相似度阈值
    public Integer collectMode;//采集方式，0或1：手动采集，2：自动采集
    public Integer sharpness;//采集要求，清晰度阈值（满分 255）
    public Integer angle;//采集要求，采集角度（角度大于等于该值，满分 180）
    public Integer compareMode;//人脸比对模式，1：1/M:N, M:N/1:N
    public Integer configId;//系统id
    public Integer libCount;//底库最大容量
    public Integer councurrentCount;//一次批量操作的最大数量
    public Integer faceCount;//1:N底库人脸数量
    public Integer faceCountPre; //预留字段
    public Integer status;//0:停用； 1启用
    public Integer whiteFlag;//预留字段
    public String faceDtrUrl;//人脸卡口检测模型
    public Integer faceDtrLength;//模型长度
    public String faceModelUrl;//动态获取人脸提取引擎
    public Integer faceModelLength; //模型大小
    public String faceDtrInfraredUrl; //人脸卡口检测模型-近红外
    public Integer faceDtrInfraredLength; //模型大小-近红外
    public Float temperatureThreshold; //测温阈值
    public Integer temperatureType; //测温类型1为额温；2为体温
    /**
     * A primitive boolean that is not written to the Parcel, so a copy rebuilt from a Parcel
     * always has it false.
     */
    public boolean ifNeedUpdate;


    /**
     * The read order (similarity, compareMode, sharpness, angle, collectMode and onward) differs
     * from declaration order. It must match writeToParcel field for field. One swap shifts every
     * later value, which then lands in the wrong field or fails its cast.
     */
    public GsConfData(Parcel in) {
        this.similarity = (Float) in.readSerializable();
        this.compareMode = (Integer) in.readSerializable();
        this.sharpness = (Integer) in.readSerializable();
        this.angle = (Integer) in.readSerializable();
        this.collectMode = (Integer) in.readSerializable();
        this.configId = (Integer) in.readSerializable();
        this.libCount = (Integer) in.readSerializable();
        this.councurrentCount = (Integer) in.readSerializable();
        this.faceCount = (Integer) in.readSerializable();
        this.faceCountPre = (Integer) in.readSerializable();
        this.status = (Integer) in.readSerializable();
        this.whiteFlag = (Integer) in.readSerializable();
        // The URL strings also use readSerializable, matching writeSerializable on the write side;
        // switching only one side to readString or writeString would break the stream.
        this.faceDtrUrl = (String) in.readSerializable();
        this.faceModelUrl = (String) in.readSerializable();
        this.faceDtrInfraredUrl = (String) in.readSerializable();
        // In the Parcel the lengths come after all three URLs, not beside their URLs as in the
        // field list.
        this.faceDtrLength = (Integer) in.readSerializable();
        this.faceModelLength = (Integer) in.readSerializable();
        this.faceDtrInfraredLength = (Integer) in.readSerializable();
        this.temperatureThreshold = (Float) in.readSerializable();
        this.temperatureType = (Integer) in.readSerializable();
    }

    public GsConfData() {
        // use default value
    }

    public static final Creator<GsConfData> CREATOR = new Creator<GsConfData>() {
        @Override
        public GsConfData createFromParcel(Parcel in) {
            return new GsConfData(in);
        }

        @Override
        public GsConfData[] newArray(int size) {
            return new GsConfData[size];
        }
    };

    /**
     * Leaves out faceDtrInfraredUrl, faceDtrInfraredLength and ifNeedUpdate.
     */
    @Override
    public String toString() {
        return "GSConfData{" +
                "similarity=" + similarity +
                ", sharpness=" + sharpness +
                ", angle=" + angle +
                ", compareMode=" + compareMode +
                ", collectMode=" + collectMode +
                ", configId=" + configId +
                ", libCount=" + libCount +
                ", councurrentCount=" + councurrentCount +
                ", faceCount=" + faceCount +
                ", faceCountPre=" + faceCountPre +
                ", status=" + status +
                ", whiteFlag=" + whiteFlag +
                ", faceDtrUrl=" + faceDtrUrl +
                ", faceModelUrl=" + faceModelUrl +
                ", faceDtrLength=" + faceDtrLength +
                ", faceModelLength=" + faceModelLength +
                ", temperatureThreshold=" + temperatureThreshold +
                ", temperatureType=" + temperatureType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the exact order the Parcel constructor reads, so any new field must go at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(similarity);
        dest.writeSerializable(compareMode);
        dest.writeSerializable(sharpness);
        dest.writeSerializable(angle);
        dest.writeSerializable(collectMode);
        dest.writeSerializable(configId);
        dest.writeSerializable(libCount);
        dest.writeSerializable(councurrentCount);
        dest.writeSerializable(faceCount);
        dest.writeSerializable(faceCountPre);
        dest.writeSerializable(status);
        dest.writeSerializable(whiteFlag);
        dest.writeSerializable(faceDtrUrl);
        dest.writeSerializable(faceModelUrl);
        dest.writeSerializable(faceDtrInfraredUrl);
        dest.writeSerializable(faceDtrLength);
        dest.writeSerializable(faceModelLength);
        dest.writeSerializable(faceDtrInfraredLength);
        dest.writeSerializable(temperatureThreshold);
        dest.writeSerializable(temperatureType);
    }
}
