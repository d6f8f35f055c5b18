/*
 * Persistent record of configuration values stored through LiteOrm in the table config_table. It
 * holds endpoint URLs, per-feature integer status fields, and IM and RTC connection settings. The
 * class has no methods: callers read and write the public fields directly. Each field maps to the
 * column named in its annotation; codeId is the one stored under a different name, code.
 */
package com.selvovel.im.imservice.model;

import androidx.annotation.Keep;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * The ORM writes and reads instances of this class as rows of config_table.
 */
@Table("config_table")
@Keep
public class ConfigInfo {

    @Column("sessionUrl")
    public String sessionUrl;
    @Column("rtmpStatus")
    public int rtmpStatus;
    /**
     * With AssignType.BY_MYSELF the ORM does not generate the key, so codeId must be set before
     * the object is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("code")
    public String codeId;
    @Column("userUrl")
    public String userUrl;
    @Column("carUrl")
    public String carUrl;
    @Column("mapUrl")
    public String mapUrl;
    @Column("faceUrl")
    public String faceUrl;
    @Column("recordUrl")
    public String recordUrl;
    @Column("serverType")
    public String serverType;
    @Column("appId")
    public String appId;
    @Column("carStatus")
    public int carStatus;
    @Column("faceStatus")
    public int faceStatus;
    @Column("recordStatus")
    public int recordStatus;
    @Column("mapStatus")
    public int mapStatus;
    @Column("tokenUrl")
    public String tokenUrl;
    @Column("mobileLiveStatus")
    public int mobileLiveStatus;
    /**
     * Unlike the other URL fields, cmpUrl is typed Object, so readers have to cast it or check its
     * type themselves.
     */
    @Column("cmpUrl")
    public Object cmpUrl;
    @Column("sessionStatus")
    public int sessionStatus;
    @Column("knowledgeStatus")
    public int knowledgeStatus;
    @Column("externalVideoStatus")
    public int externalVideoStatus;
    @Column("temperatureStatus")
    public int temperatureStatus;
    @Column("snStatus")
    public int snStatus;
    @Column("glassesStatus")
    public int glassesStatus;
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
    @Column("rtcType")
    public String rtcType;
    @Column("rtcAppId")
    public String rtcAppId;
    @Column("rtcAppSecret")
    public String rtcAppSecret;

}
