/*
 * Face-recognition record that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the seventeen fields in exactly the same
 * order, because a Parcel carries no field names. CREATOR is the entry point Android uses to
 * rebuild instances. Number fields travel as Serializable values, so their concrete subclass
 * survives the round trip and null is allowed.
 */
package com.selvovel.glass3.microservice_licenceplate.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class GSFaceRecord implements Parcelable {
    public Number personId;
    public String personName;
    public String personCard;
    /**
     * isWarning and isInLib start at 0 rather than null; ShowData compares isInLib against
     * COMMON_ON (1) to choose the longer display time.
     */
    public Number isWarning = 0;
    public Number isInLib = 0;
    public Rect rect;
    public String imgBg;
    public String imgFace;
    public String appRecordId;
    public String pic;
    public String createTime;
    public String comparePic;
    public Number similarity;
    public Number id;
    public Number sex;
    public String snapImgId;
    public String extend;

    /**
     * Empty constructor for building a record field by field; the Parcel constructor below is only
     * for unparcelling.
     */
    public GSFaceRecord() {

    }

    @Override
    public String toString() {
        // Prints all seventeen fields in declaration order, image strings included.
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
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the wire format. Adding, removing or reordering a
        // write needs the same change in the Parcel constructor, or later fields are read into the
        // wrong slots.
        dest.writeSerializable(this.personId);
        dest.writeString(this.personName);
        dest.writeString(this.personCard);
        dest.writeSerializable(this.isWarning);
        dest.writeSerializable(this.isInLib);
        // The Rect is nested as a Parcelable and receives the caller's flags.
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
    }

    protected GSFaceRecord(Parcel in) {
        // Reads mirror writeToParcel one for one; the casts back to Number hold because only
        // Number values or null were written in these slots.
        this.personId = (Number) in.readSerializable();
        this.personName = in.readString();
        this.personCard = in.readString();
        this.isWarning = (Number) in.readSerializable();
        this.isInLib = (Number) in.readSerializable();
        this.rect = in.readParcelable(Rect.class.getClassLoader());
        this.imgBg = in.readString();
        this.imgFace = in.readString();
        this.appRecordId = in.readString();
        this.pic = in.readString();
        this.createTime = in.readString();
        this.comparePic = in.readString();
        this.similarity = (Number) in.readSerializable();
        this.id = (Number) in.readSerializable();
        this.sex = (Number) in.readSerializable();
        this.snapImgId = in.readString();
        this.extend = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild single instances and typed arrays.
     */
    public static final Creator<GSFaceRecord> CREATOR = new Creator<GSFaceRecord>() {
        @Override
        public GSFaceRecord createFromParcel(Parcel source) {
            return new GSFaceRecord(source);
        }

        @Override
        public GSFaceRecord[] newArray(int size) {
            return new GSFaceRecord[size];
        }
    };
}
