/*
 * Persistent profile of a signed-in user, stored through LiteOrm in user_table and keyed by
 * userId. It holds group membership, contact and token data, a login type, feature status flags,
 * storage quotas, validity data, and IM connection settings. Four predicates classify the user by
 * reading the type and status fields. toString produces a one-line dump for logging.
 */
package com.selvovel.im.imservice.model;

import androidx.annotation.Keep;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Instances are stored as rows of user_table.
 */
@Table("user_table")
@Keep
public class UserInfo {
    @Column("loginType")
    public int loginType = 0;
    @Column("groupId")
    public String groupId = "";
    @Column("groupName")
    public String groupName = "";
    @Column("rootGroupName")
    public String rootGroupName = "";
    @Column("fullName")
    public String fullName = "";
    @Column("appId")
    public String appId = "";
    @Column("mobile")
    public String mobile = "";
    @Column("description")
    public String description = "";
    @Column("token")
    public String token = "";
    // 用户类型  1 web版登陆用户  2 登录助手 3 登陆会话
    @Default("0")
    @Column("type")
    public int type = 2;
    @Column("checkFlag")
    public int checkFlag;
    @Column("status")
    public int status;//在线状态 1在线，0不在线
    @Column("avatar")
    public String avatar = "";
    @Default("superAdmin")
    public int superAdmin;
    @Default("bsAdmin")
    public int bsAdmin;
    @Column("appSecret")
    public String appSecret = "";
    @Column("recordStatus")
    public int recordStatus;
    @Column("liveStatus")
    public int liveStatus;
    /**
     * mapStatus has no ORM annotation at all, unlike the status fields around it.
     */
    public int mapStatus;
    @Column("rootGroupId")
    public String rootGroupId;
    /**
     * The caller assigns the key, so userId must be set before saving. Saving two objects with the
     * same userId refers to the same row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("userId")
    public String userId;
    @Column("userName")
    public String userName;
    /**
     * maxTime and maxDisk are longs, so large quota values do not overflow an int.
     */
    @Column("maxTime")
    public long maxTime;
    @Column("maxDisk")
    public long maxDisk;
    @Column("faceStatus")
    public int faceStatus;
    @Column("validDay")
    public int validDay;
    @Column("dueDate")
    public String dueDate;
    @Column("adminInfo")
    public String adminInfo;

    @Column("userUrl")
    public String userUrl;
    @Column("loginSn")
    public String loginSn;


    @Column("storageHost")
    public String storageHost;
    @Column("imUrl")
    public String imUrl;
    @Column("imUserName")
    public String imUserName;
    @Column("imPassword")
    public String imPassword;
    @Column("imClientId")
    public String imClientId;


    /**
     * True only when type is exactly 1. Any other value, including the column default 0, gives
     * false.
     */
    public boolean isWeb() {
        return this.type == 1;
    }


    /**
     * True only when type is 2, which is the value a newly constructed object starts with.
     */
    public boolean isGlxss() {
        return this.type == 2;
    }


    /**
     * True only when type is 3. Taken together, the three type predicates are all false for 0 or
     * any value above 3.
     */
    public boolean isSessioning() {
        return this.type == 3;
    }


    /**
     * True only for status 1. Any other value counts as offline.
     */
    public boolean isOnLine() {
        return this.status == 1;
    }


    /**
     * The output includes every field except loginSn, and that includes token, appSecret and
     * imPassword.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "loginType=" + loginType +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", rootGroupName='" + rootGroupName + '\'' +
                ", fullName='" + fullName + '\'' +
                ", appId='" + appId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", description='" + description + '\'' +
                ", token='" + token + '\'' +
                ", type=" + type +
                ", checkFlag=" + checkFlag +
                ", status=" + status +
                ", avatar='" + avatar + '\'' +
                ", superAdmin=" + superAdmin +
                ", bsAdmin=" + bsAdmin +
                ", appSecret='" + appSecret + '\'' +
                ", recordStatus=" + recordStatus +
                ", liveStatus=" + liveStatus +
                ", mapStatus=" + mapStatus +
                ", rootGroupId='" + rootGroupId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", maxTime=" + maxTime +
                ", maxDisk=" + maxDisk +
                ", faceStatus=" + faceStatus +
                ", validDay=" + validDay +
                ", dueDate='" + dueDate + '\'' +
                ", adminInfo='" + adminInfo + '\'' +
                ", userUrl='" + userUrl + '\'' +
                ", storageHost='" + storageHost + '\'' +
                ", imUrl='" + imUrl + '\'' +
                ", imUserName='" + imUserName + '\'' +
                ", imPassword='" + imPassword + '\'' +
                ", imClientId='" + imClientId + '\'' +
                '}';
    }

}
