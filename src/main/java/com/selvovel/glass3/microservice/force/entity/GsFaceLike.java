/*
 * Holds one candidate face match (person details, a warning flag, a picture reference and a
 * similarity score) and carries it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the same nine fields in the same order. CREATOR routes
 * unmarshalling back through that constructor, so both field lists must change together.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GsFaceLike implements Parcelable {

    public Integer personId;

    public String personName;

    public String personCard;

    public String address;

    public String birthday;

    public Integer isWarning;

    public String pic;

    public Integer sex;

    public Float similarity;

    @Override
    public String toString() {
        return "GSFaceLike{" +
                "personId=" + personId +
                ", personName='" + personName + '\'' +
                ", personCard='" + personCard + '\'' +
                ", address='" + address + '\'' +
                ", birthday='" + birthday + '\'' +
                ", isWarning=" + isWarning +
                ", pic='" + pic + '\'' +
                ", sex=" + sex +
                ", similarity=" + similarity +
                '}';
    }

    public GsFaceLike() {
    }

    /**
     * Takes primitives and autoboxes them, so every numeric field is non-null after this
     * constructor. The argument order (card before name, similarity before address) differs from
     * the field and parcel order.
     */
    public GsFaceLike(int personId, String personCard, String personName, float similarity,
                    String address, int isWarning, String pic, int sex, String birthday) {
        this.personId = personId;
        this.personCard = personCard;
        this.personName = personName;
        this.address = address;
        this.isWarning = isWarning;
        this.pic = pic;
        this.sex = sex;
        this.birthday = birthday;
        this.similarity = similarity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed numbers go through writeSerializable rather than writeInt, so a null field survives
     * the round trip. Strings use writeString, which also carries null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.personId);
        dest.writeString(this.personName);
        dest.writeString(this.personCard);
        dest.writeString(this.address);
        dest.writeString(this.birthday);
        dest.writeSerializable(this.isWarning);
        dest.writeString(this.pic);
        dest.writeSerializable(this.sex);
        dest.writeSerializable(this.similarity);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A swapped pair would fail a cast or put
     * strings into the wrong fields.
     */
    public GsFaceLike(Parcel in) {
        this.personId = (Integer) in.readSerializable();
        this.personName = in.readString();
        this.personCard = in.readString();
        this.address = in.readString();
        this.birthday = in.readString();
        this.isWarning = (Integer) in.readSerializable();
        this.pic = in.readString();
        this.sex = (Integer) in.readSerializable();
        this.similarity = (Float) in.readSerializable();
    }

    public static final Parcelable.Creator<GsFaceLike> CREATOR = new Parcelable.Creator<GsFaceLike>() {
        @Override
        public GsFaceLike createFromParcel(Parcel source) {
            return new GsFaceLike(source);
        }

        @Override
        public GsFaceLike[] newArray(int size) {
            return new GsFaceLike[size];
        }
    };
}
