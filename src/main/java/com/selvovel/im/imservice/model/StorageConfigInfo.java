/*
 * Storage and download settings persisted through LiteOrm and keyed by appId: download locations,
 * object-storage bucket and region details, host, port and credentials, a TLS flag and processing
 * pipeline identifiers. Like the other model classes it is a field-only holder with no behaviour.
 * Unlike ConfigInfo and UserInfo, it carries no @Table annotation.
 */
package com.selvovel.im.imservice.model;

import androidx.annotation.Keep;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

@Keep
public class StorageConfigInfo {

    /**
     * The caller assigns the key itself. The empty-string initializer keeps appId non-null even on
     * an object whose key was never set.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("appId")
    public String appId = "";
    /**
     * Only appId, apkDown, remoteDown and downloadUrl start as empty strings. Every other String
     * field starts as null until it is filled.
     */
    @Column("apkDown")
    public String apkDown = "";
    @Column("imDown")
    public String imDown;
    @Column("recordDown")
    public String recordDown;
    @Column("recordAttDown")
    public String recordAttDown;
    @Column("faceDown")
    public String faceDown;
    @Column("liveDown")
    public String liveDown;
    @Column("remoteDown")
    public String remoteDown = "";
    @Column("downloadUrl")
    public String downloadUrl = "";
    @Column("extendDown")
    public String extendDown;
    @Column("headImg")
    public String headImg;
    @Column("ossLocation")
    public String ossLocation;
    @Column("bucket")
    public String bucket;
    @Column("host")
    public String host;
    /**
     * The port is an int that defaults to 0 when no value has been assigned.
     */
    @Column("port")
    public int port;
    @Column("username")
    public String username;
    @Column("password")
    public String password;
    /**
     * useTLS is stored as an int flag rather than a boolean.
     */
    @Column("useTLS")
    public int useTLS;

    @Column("regionId")
    public String regionId;
    @Column("endpoint")
    public String endpoint;
    @Column("roleArn")
    public String roleArn;
    @Column("outPutBucket")
    public String outPutBucket;
    /**
     * channel, fileAuthStatus and configType are plain ints that default to 0 when unset.
     */
    @Column("channel")
    public int channel;
    @Column("pipelineId")
    public String pipelineId;
    @Column("templateId")
    public String templateId;
    @Column("fileAuthStatus")
    public int fileAuthStatus;
    @Column("configType")
    public int configType;

}
