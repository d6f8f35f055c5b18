/*
 * Holds one advert record as plain mutable fields with matching getter and setter pairs, and
 * passes itself as the type argument of BaseDao.
 */
package com.torrelix.lib_common.ui.eneity;

import com.torrelix.common.network.BaseDao;

public class MyAdvertDaoV2 extends BaseDao<MyAdvertDaoV2> {
    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without the accessors.
     */
    String actName;
    String channel;
    String fileLink;
    String fileUrl;
    /**
     * Primitive int, so an id that was never set reads as 0 rather than null.
     */
    int id;
    String position;
    /**
     * Also primitive, so it defaults to 0 when never set.
     */
    int rotationTime;
    String showType;

    public String getActName() {
        return actName;
    }

    public String getChannel() {
        return channel;
    }

    public String getFileLink() {
        return fileLink;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public int getRotationTime() {
        return rotationTime;
    }

    public String getShowType() {
        return showType;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRotationTime(int rotationTime) {
        this.rotationTime = rotationTime;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}
