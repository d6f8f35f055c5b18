/*
 * Parcelable person record for a face library entry: identity fields, warning flag, image, library
 * id, feature hash and model. These are exposed both as public fields and through plain getters
 * and setters. Integers are parceled with writeSerializable so null survives, strings with
 * writeString, and the Parcel constructor reads them back in the same order.
 */
package com.selvovel.glass3.microservice.force.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class GsFaceFeature implements Parcelable {

    public Integer personId;     //和 id 相同

    public String address;      //详细地址

    public String birthday;     //生日,精确到日，yyyy-mm-dd

    public Integer isWarning;    //是否报警，0=不报警，1=报警

    public String personName;   //姓名

    public String pic;          //人脸图片

    public Integer sex;          //性别,-1:男  1:女

    public String personCard;   //身份证号

    /**
     * A boxed Integer here, while GsFaceLibrary.FaceDatabase holds a library id as a String, so
     * values moving between the two need conversion.
     */
    public Integer warehouseId;  //底库ID

    public String hash;         //数据特征码

    public String model;        //模型


    /**
     * The accessors only read or assign the public fields, with no checks, so using them or the
     * fields directly has the same effect.
     */
    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHash() {
        return hash;
    }

    public Integer getIsWarning() {
        return isWarning;
    }

    public String getModel() {
        return model;
    }

    public String getPersonCard() {
        return personCard;
    }

    public Integer getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPic() {
        return pic;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getWarehouseId() {
        return warehouseId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIsWarning(Integer isWarning) {
        this.isWarning = isWarning;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPersonCard(String personCard) {
        this.personCard = personCard;
    }

    public void setPersonId(Integer personId) {
        this.personId = personId;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setWarehouseId(Integer warehouseId) {
        this.warehouseId = warehouseId;
    }

    /**
     * Leaves every field null for callers to fill through the setters.
     */
    public GsFaceFeature(){

    }

    /**
     * The order must mirror writeToParcel exactly: personId, address, birthday, isWarning,
     * personName, pic, sex, personCard, warehouseId, hash, model. Confusing a readSerializable
     * slot with a readString slot misreads the rest of the Parcel.
     */
    public GsFaceFeature(Parcel in) {
        personId = (Integer) in.readSerializable();
        address = in.readString();
        birthday = in.readString();
        isWarning = (Integer) in.readSerializable();
        personName = in.readString();
        pic = in.readString();
        sex = (Integer) in.readSerializable();
        personCard = in.readString();
        warehouseId = (Integer) in.readSerializable();
        hash = in.readString();
        model = in.readString();
    }

    public static final Creator<GsFaceFeature> CREATOR = new Creator<GsFaceFeature>() {
        @Override
        public GsFaceFeature createFromParcel(Parcel in) {
            return new GsFaceFeature(in);
        }

        @Override
        public GsFaceFeature[] newArray(int size) {
            return new GsFaceFeature[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed Integers go through writeSerializable and strings through writeString, so null values
     * of either kind read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(personId);
        dest.writeString(address);
        dest.writeString(birthday);
        dest.writeSerializable(isWarning);
        dest.writeString(personName);
        dest.writeString(pic);
        dest.writeSerializable(sex);
        dest.writeString(personCard);
        dest.writeSerializable(warehouseId);
        dest.writeString(hash);
        dest.writeString(model);
    }
}
