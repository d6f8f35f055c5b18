/*
 * Represents one chat session and passes it between components as a Parcelable. writeToParcel and
 * the Parcel constructor handle all twenty-eight fields in one matching order. createType travels
 * as its enum constant name and is parsed back with valueOf, and CREATOR hands Parcels to that
 * constructor. The no-argument constructor keeps the field defaults, while the five-argument one
 * sets the names, description, creator and createType. The nested SESSION_TYPE enum pairs each
 * session kind with an int.
 */
package com.selvovel.glxsslivesdk.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class LLSessionInfo implements Parcelable {
    public long createtime;
    public int deleteflag;
    //群组id
    public String groupid = "";

    public String description = "";

    //会话类型
    public int type;

    public int userType;

    public String createuser = "";

    public int duration;

    public int usercount;

    public String name = "";

    public String id = "";

    public long updatetime;

    public int endflag;

    public String username = "";

    public String avatar = "";

    public String updateuser = "";

    public String fullname = "";

    /**
     * Unlike most String fields here it has no "" default, so it stays null until set or
     * unparcelled.
     */
    public String netlessRoomUuid;

    /**
     * Defaults to GROUP_CHAT. writeToParcel calls name() on it, so it must not be null when the
     * object is parcelled.
     */
    public SESSION_TYPE createType = SESSION_TYPE.GROUP_CHAT;

    public String coverImage;

    public int maxtime;

    public int glassnum;

    public int usetime;

    public int videoType = 0;

    //会话存活时间
    public int sessionExpire = 0;

    //会话房间类型
    public int sessionRoomType = -1;

    //能否请求冻屏
    public int inFreezeScreen = 0;

    public String freezeScreenSponsor;

    /**
     * Keeps every initializer: empty strings, zero numbers, GROUP_CHAT and sessionRoomType -1.
     */
    public LLSessionInfo() {
    }

    @Override
    public String toString() {
        return "LLSessionInfo{" +
                "createtime=" + createtime +
                ", deleteflag=" + deleteflag +
                ", groupid='" + groupid + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", userType=" + userType +
                ", createuser='" + createuser + '\'' +
                ", duration=" + duration +
                ", usercount=" + usercount +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", updatetime=" + updatetime +
                ", endflag=" + endflag +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", updateuser='" + updateuser + '\'' +
                ", fullname='" + fullname + '\'' +
                ", maxtime=" + maxtime +
                ", glassnum=" + glassnum +
                ", usetime=" + usetime +
                ", createType=" + createType +
                ", videoType=" + videoType +
                ", sessionExpire=" + sessionExpire +
                ", sessionRoomType=" + sessionRoomType +
                ", coverImage='" + coverImage + '\'' +
                ", inFreezeScreen=" + inFreezeScreen +
                ", netlessRoomUuid='" + netlessRoomUuid + '\'' +
                ", freezeScreenSponsor='" + freezeScreenSponsor + '\'' +
                '}';
    }

    /**
     * This order is the wire format, and the Parcel constructor reads the same sequence. A field
     * added or moved must change in both places at the same position. userType and the last three
     * ints come after freezeScreenSponsor, not next to the fields they follow in the class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createtime);
        dest.writeInt(deleteflag);
        dest.writeString(groupid);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeString(createuser);
        dest.writeInt(duration);
        dest.writeInt(usercount);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeLong(updatetime);
        dest.writeInt(endflag);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(updateuser);
        dest.writeString(fullname);
        // Sends the constant's name, for example "SNGLE_CHAT", and not its int value, so a value
        // changed through setValue does not cross the Parcel.
        dest.writeString(createType.name());
        dest.writeInt(maxtime);
        dest.writeInt(glassnum);
        dest.writeInt(usetime);
        dest.writeString(coverImage);
        dest.writeInt(inFreezeScreen);
        dest.writeString(netlessRoomUuid);
        dest.writeString(freezeScreenSponsor);
        dest.writeInt(userType);
        dest.writeInt(videoType);
        dest.writeInt(sessionExpire);
        dest.writeInt(sessionRoomType);
    }

    /**
     * Leaves id, groupid and the other fields at their defaults. The type argument goes into
     * createType, not into the int field type.
     */
    public LLSessionInfo(String name, String fullname, String description, String createuser,
                         SESSION_TYPE type){
        this.name = name;
        this.fullname = fullname;
        this.description = description;
        this.createuser = createuser;
        this.createType = type;
    }

    public LLSessionInfo(Parcel in) {
        createtime = in.readLong();
        deleteflag = in.readInt();
        groupid = in.readString();
        description = in.readString();
        type = in.readInt();
        createuser = in.readString();
        duration = in.readInt();
        usercount = in.readInt();
        name = in.readString();
        id = in.readString();
        updatetime = in.readLong();
        endflag = in.readInt();
        username = in.readString();
        avatar = in.readString();
        updateuser = in.readString();
        fullname = in.readString();
        // valueOf throws IllegalArgumentException for a name that no constant has and
        // NullPointerException for null, so renaming a constant breaks Parcels written under the
        // old name.
        createType = LLSessionInfo.SESSION_TYPE.valueOf(in.readString());
        maxtime = in.readInt();
        glassnum = in.readInt();
        usetime = in.readInt();
        coverImage = in.readString();
        inFreezeScreen = in.readInt();
        netlessRoomUuid = in.readString();
        freezeScreenSponsor = in.readString();
        userType = in.readInt();
        videoType = in.readInt();
        sessionExpire = in.readInt();
        sessionRoomType = in.readInt();
    }

    public static final Creator<LLSessionInfo> CREATOR = new Creator<LLSessionInfo>() {
        @Override
        public LLSessionInfo createFromParcel(Parcel in) {
            return new LLSessionInfo(in);
        }

        @Override
        public LLSessionInfo[] newArray(int size) {
            return new LLSessionInfo[size];
        }
    };

    /**
     * Each constant carries an int: GROUP_CHAT has 1 and SNGLE_CHAT has 2.
     */
    @Keep
    public enum SESSION_TYPE {
        GROUP_CHAT(1),
        SNGLE_CHAT(2);
        public int value;

        SESSION_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Each enum constant is a single shared instance, so changing value here changes it for
         * every holder of that constant in the process.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
