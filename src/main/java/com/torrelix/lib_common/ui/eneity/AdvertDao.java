/*
 * Pairs a show flag with one ActInfoVO, which carries an entry's name, channel, position, id, show
 * type, rotation time and a list of ActPicList pictures holding fileLink and fileUrl. ActInfoVO
 * and ActPicList are inner, not static, classes, so creating one with new needs an enclosing
 * AdvertDao, e.g. outer.new ActInfoVO().
 */
package com.torrelix.lib_common.ui.eneity;

import app.net.GenericBaseBean;

import java.util.List;

public class AdvertDao extends GenericBaseBean<AdvertDao> {
    /**
     * Holds a single entry; AdvertDaoV2 holds a list of them instead.
     */
    public ActInfoVO actInfoVO;
    public boolean show;

    public class ActInfoVO {
        public String actName;
        /**
         * Null until set; getActPicList returns this same list, so changes made through it affect
         * this object.
         */
        public List<ActPicList> actPicList;
        public String channel;
        public int id;
        public String position;
        /**
         * Stored as a plain int; no unit is applied or checked here.
         */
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
    }


    public ActInfoVO getActInfoVO() {
        return actInfoVO;
    }

    public boolean isShow() {
        return show;
    }

    public void setActInfoVO(ActInfoVO actInfoVO) {
        this.actInfoVO = actInfoVO;
    }

    public void setShow(boolean show) {
        this.show = show;
    }


}
