/*
 * Carries one face-comparison record across Android Parcels. The Parcel constructor and
 * writeToParcel handle all thirteen fields in one fixed order: three ints, four Strings, four ints
 * and two Strings. CREATOR is the entry point the platform uses to rebuild instances. The other
 * members are plain getters and setters over the public fields.
 */
package com.selvovel.glxsslivesdk.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 人脸识别比对记录
 */
@Keep
public class LLFaceModel implements Parcelable {

    public int createUserId;
    public int personSex142;
    public int isWarning;
    public String personName142;
    public String pic;
    public String comparePic;//加强边框的图片
    public String createTime;
    public int similarity;    //人脸相似度
    public int personId;
    public int createUser;
    public int id;
    public String sessionId;
    public String personCard; //身份证号码

    /**
     * This is the only constructor, so every instance comes from a Parcel, through CREATOR or a
     * direct call. The reads must follow the order of writeToParcel exactly. Parcel stores no
     * field tags, so swapping two reads shifts every later value into the wrong field.
     */
    public LLFaceModel(Parcel in) {
        createUserId = in.readInt();
        personSex142 = in.readInt();
        isWarning = in.readInt();
        personName142 = in.readString();
        pic = in.readString();
        comparePic = in.readString();
        createTime = in.readString();
        similarity = in.readInt();
        personId = in.readInt();
        createUser = in.readInt();
        id = in.readInt();
        sessionId = in.readString();
        personCard = in.readString();
    }

    /**
     * The Parcelable contract requires a static field with exactly this name; the framework finds
     * it by name, so renaming it breaks unparcelling of this type and of arrays of it.
     */
    public static final Creator<LLFaceModel> CREATOR = new Creator<LLFaceModel>() {
        @Override
        public LLFaceModel createFromParcel(Parcel in) {
            return new LLFaceModel(in);
        }

        @Override
        public LLFaceModel[] newArray(int size) {
            return new LLFaceModel[size];
        }
    };

    public String getPic() {
        return pic;
    }

    public String getComparePic() {
        return comparePic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getCreateUser() {
        return createUser;
    }

    public int getPersonId() {
        return personId;
    }

    public String getPersonCard() {
        return personCard;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads, so a field added here must be read at
     * the same position there. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(createUserId);
        dest.writeInt(personSex142);
        dest.writeInt(isWarning);
        dest.writeString(personName142);
        dest.writeString(pic);
        dest.writeString(comparePic);
        dest.writeString(createTime);
        dest.writeInt(similarity);
        dest.writeInt(personId);
        dest.writeInt(createUser);
        dest.writeInt(id);
        dest.writeString(sessionId);
        dest.writeString(personCard);
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public int getPersonSex142() {
        return personSex142;
    }

    public int getIsWarning() {
        return isWarning;
    }

    public String getPersonName142() {
        return personName142;
    }

    public int getSimilarity() {
        return similarity;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public void setPersonSex142(int personSex142) {
        this.personSex142 = personSex142;
    }

    public void setIsWarning(int isWarning) {
        this.isWarning = isWarning;
    }

    public void setPersonName142(String personName142) {
        this.personName142 = personName142;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setComparePic(String comparePic) {
        this.comparePic = comparePic;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSimilarity(int similarity) {
        this.similarity = similarity;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public void setCreateUser(int createUser) {
        this.createUser = createUser;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPersonCard(String personCard) {
        this.personCard = personCard;
    }
}
