/*
 * Describes one face record: the identified person, warning and in-library flags, a face
 * rectangle, several image references, a similarity score, ids and temperature readings. It passes
 * between components as a Parcelable. writeToParcel and the Parcel constructor walk twenty-two
 * fields in one fixed order, ending with bgImage, and CREATOR turns a parcel back into an instance
 * through that constructor. A new field has to be added at the same position on both sides.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class GsFaceRecord implements Parcelable {

    public Integer personId;

    public String personName;

    public String personCard;

    public Integer isWarning;

    /**
     * This initializer assigns 0 to isWarning and then to isInLib, so a freshly built record
     * starts with both flags at 0 rather than null. The Parcel constructor overwrites both with
     * whatever was written, which can be null.
     */
    public Integer isInLib = isWarning = 0;

    /**
     * Written with writeParcelable, which records the class name, so reading it back needs Rect's
     * class loader, as the Parcel constructor passes.
     */
    public Rect rect;

    public String imgBg;

    public String imgFace;

    public String appRecordId;

    public String pic;

    public String bgImage;

    public String createTime;

    public String comparePic;

    public Float similarity;

    public Integer id;

    public Integer sex;

    public String snapImgId;

    public String extend;

    /**
     * The temperature fields are all boxed, so each may be null, and each is parcelled with
     * writeSerializable to keep that null.
     */
    public Float temperature;
    public Float temperatureDegree;
    public Integer temperatureType;
    public Integer isHighTemperature;

    /**
     * Prints the fields in declaration order for logging; bgImage is the one parcelled field not
     * included.
     */
    @Override
    public String toString() {
        return "GSFaceRecord{" +
                "personId=" + personId +
                ", personName='" + personName + '\'' +
                ", personCard='" + personCard + '\'' +
                ", isWarning=" + isWarning +
                ", isInLib=" + isInLib +
                ", rect=" + rect +
                ", imgBg='" + imgBg + '\'' +
                ", imgFace='" + imgFace + '\'' +
                ", appRecordId='" + appRecordId + '\'' +
                ", pic='" + pic + '\'' +
                ", createTime='" + createTime + '\'' +
                ", comparePic='" + comparePic + '\'' +
                ", similarity=" + similarity +
                ", id=" + id +
                ", sex=" + sex +
                ", snapImgId=" + snapImgId +
                ", extend=" + extend +
                ", temperature=" + temperature +
                ", temperatureDegree=" + temperatureDegree +
                ", temperatureType=" + temperatureType +
                ", isHighTemperature=" + isHighTemperature +
                '}';
    }

    public GsFaceRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed Integer and Float values use writeSerializable so nulls round-trip, and strings use
     * writeString. bgImage is written last, after isHighTemperature, so a reader must consume
     * every earlier field first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.personId);
        dest.writeString(this.personName);
        dest.writeString(this.personCard);
        dest.writeSerializable(this.isWarning);
        dest.writeSerializable(this.isInLib);
        dest.writeParcelable(this.rect, flags);
        dest.writeString(this.imgBg);
        dest.writeString(this.imgFace);
        dest.writeString(this.appRecordId);
        dest.writeString(this.pic);
        dest.writeString(this.createTime);
        dest.writeString(this.comparePic);
        dest.writeSerializable(this.similarity);
        dest.writeSerializable(this.id);
        dest.writeSerializable(this.sex);
        dest.writeString(this.snapImgId);
        dest.writeString(this.extend);
        dest.writeSerializable(this.temperature);
        dest.writeSerializable(this.temperatureDegree);
        dest.writeSerializable(this.temperatureType);
        dest.writeSerializable(this.isHighTemperature);
        dest.writeString(this.bgImage);
    }

    /**
     * Mirrors writeToParcel step for step. The casts on readSerializable throw ClassCastException
     * if the two orders drift and a Float lands where an Integer is expected.
     */
    public GsFaceRecord(Parcel in) {
        this.personId = (Integer) in.readSerializable();
        this.personName = in.readString();
        this.personCard = in.readString();
        this.isWarning = (Integer) in.readSerializable();
        this.isInLib = (Integer) in.readSerializable();
        this.rect = in.readParcelable(Rect.class.getClassLoader());
        this.imgBg = in.readString();
        this.imgFace = in.readString();
        this.appRecordId = in.readString();
        this.pic = in.readString();
        this.createTime = in.readString();
        this.comparePic = in.readString();
        this.similarity = (Float) in.readSerializable();
        this.id = (Integer) in.readSerializable();
        this.sex = (Integer) in.readSerializable();
        this.snapImgId = in.readString();
        this.extend = in.readString();
        this.temperature = (Float) in.readSerializable();
        this.temperatureDegree = (Float) in.readSerializable();
        this.temperatureType = (Integer) in.readSerializable();
        this.isHighTemperature = (Integer) in.readSerializable();
        this.bgImage = in.readString();
    }

    public static final Parcelable.Creator<GsFaceRecord> CREATOR = new Parcelable.Creator<GsFaceRecord>() {
        @Override
        public GsFaceRecord createFromParcel(Parcel source) {
            return new GsFaceRecord(source);
        }

        @Override
        public GsFaceRecord[] newArray(int size) {
            return new GsFaceRecord[size];
        }
    };
}
