/*
 * Holds a show flag and a list of ActInfoVO entries, each with naming, placement and rotation
 * fields plus its own list of ActPicList pictures. The nested classes are inner, not static, so
 * instances need an enclosing AdvertDaoV2, e.g. outer.new ActPicList(). Each level overrides
 * toString, so printing the top object also prints every entry and picture.
 */
package com.torrelix.lib_common.ui.eneity;

import app.net.GenericBaseBean;

import java.util.List;

public class AdvertDaoV2 extends GenericBaseBean<AdvertDaoV2> {
    /**
     * A list, unlike the single ActInfoVO of AdvertDao; it stays null until set and may be empty.
     */
    public List<ActInfoVO> actInfoVO;
    public boolean show;

    public class ActInfoVO {
        public String actName;
        public List<ActPicList> actPicList;
        public String channel;
        public int id;
        public String position;
        public int rotationTime;
        public String showType;

        public String getActName() {
            return actName;
        }

        public List<ActPicList> getActPicList() {
            return actPicList;
        }

        public String getChannel() {
            return channel;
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

        public void setActPicList(List<ActPicList> actPicList) {
            this.actPicList = actPicList;
        }

        public void setChannel(String channel) {
            this.channel = channel;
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

        @Override
        public String toString() {
            // The picture list prints through List.toString, which calls each ActPicList.toString,
            // e.g. actPicList=[ActPicList{fileLink='a', fileUrl='b'}]; a null list prints as null.
            return "ActInfoVO{" +
                    "actName='" + actName + '\'' +
                    ", actPicList=" + actPicList +
                    ", channel='" + channel + '\'' +
                    ", id=" + id +
                    ", position='" + position + '\'' +
                    ", rotationTime=" + rotationTime +
                    ", showType='" + showType + '\'' +
                    '}';
        }
    }

    public class ActPicList {
        public String fileLink;
        public String fileUrl;

        public String getFileLink() {
            return fileLink;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileLink(String fileLink) {
            this.fileLink = fileLink;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        @Override
        public String toString() {
            return "ActPicList{" +
                    "fileLink='" + fileLink + '\'' +
                    ", fileUrl='" + fileUrl + '\'' +
                    '}';
        }
    }


    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public List<ActInfoVO> getActInfoVO() {
        return actInfoVO;
    }

    public boolean isShow() {
        return show;
    }

    public void setActInfoVO(List<ActInfoVO> actInfoVO) {
        this.actInfoVO = actInfoVO;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        // Show comes first, e.g. AdvertDaoV2{show=true, actInfoVO=[ActInfoVO{...}]}, with nested
        // entries expanded by their own toString.
        return "AdvertDaoV2{" +
                "show=" + show +
                ", actInfoVO=" + actInfoVO +
                '}';
    }
}
