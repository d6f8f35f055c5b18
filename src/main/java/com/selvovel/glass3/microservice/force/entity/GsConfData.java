package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class GsConfData implements Parcelable {

    /**
     * Uses the same 0-100 scale as FaceConstant.FACE_SIMILARITY_100.
     */
    public Number similarity;//人脸库相似度阈值
    /**
     * Values 0 and 1 both mean manual. FaceConstant.FACE_COLLECT_MODE_2 is the automatic value.
     */
    public Number collectMode;//采集方式，0或1：手动采集，2：自动采集
    public Number sharpness;//采集要求，清晰度阈值（满分 255）
    public Number angle;//采集要求，采集角度（角度大于等于该值，满分 180）
    public Number compareMode;//人脸比对模式，1：1/M:N, M:N/1:N
    public Number configId;//系统id
    public Number libCount;//底库最大容量
    public Number councurrentCount;//一次批量操作的最大数量
    public Number faceCount;//1:N底库人脸数量
    public Number faceCountPre; //预留字段
    public Number status;//0:停用； 1启用
    public Number whiteFlag;//预留字段
    public String faceDtrUrl;//人脸卡口检测模型
    public Number faceDtrLength;//模型长度
    public String faceModelUrl;//动态获取人脸提取引擎
    public Number faceModelLength; //模型大小
    public String faceDtrInfraredUrl; //人脸卡口检测模型-近红外
    public Number faceDtrInfraredLength; //模型大小-近红外
    public Number temperatureThreshold; //测温阈值
    public Number temperatureType; //测温类型1为额温；2为体温
    /**
     * This field is not written to the parcel, so it reads back as false after unparcelling.
     */
    public boolean ifNeedUpdate;


    /**
     * The read order differs from the declaration order and must match writeToParcel field for
     * field. A mismatch puts values in the wrong fields, and the casts throw ClassCastException.
     */
    public GsConfData(Parcel in) {
        this.similarity = (Number) in.readSerializable();
        this.compareMode = (Number) in.readSerializable();
        this.sharpness = (Number) in.readSerializable();
        this.angle = (Number) in.readSerializable();
        this.collectMode = (Number) in.readSerializable();
        this.configId = (Number) in.readSerializable();
        this.libCount = (Number) in.readSerializable();
        this.councurrentCount = (Number) in.readSerializable();
        this.faceCount = (Number) in.readSerializable();
        this.faceCountPre = (Number) in.readSerializable();
        this.status = (Number) in.readSerializable();
        this.whiteFlag = (Number) in.readSerializable();
        // The URL strings are also written with writeSerializable. Read them back with
        // readSerializable, not readString.
        this.faceDtrUrl = (String) in.readSerializable();
        this.faceModelUrl = (String) in.readSerializable();
        this.faceDtrInfraredUrl = (String) in.readSerializable();
        this.faceDtrLength = (Number) in.readSerializable();
        this.faceModelLength = (Number) in.readSerializable();
        this.faceDtrInfraredLength = (Number) in.readSerializable();
        this.temperatureThreshold = (Number) in.readSerializable();
        this.temperatureType = (Number) in.readSerializable();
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
     * Every field is written as Serializable. A null field reads back as null.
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
