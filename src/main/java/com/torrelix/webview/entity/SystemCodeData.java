/*
 * Response bean extending GenericBaseBean with itself as type argument, carrying an operator
 * record, a ticket, a tenant id, three flags and three lists: system codes, URL entries and menus.
 * All nested beans are static, so they can be built without an enclosing SystemCodeData, unlike
 * JsMapDao's inner classes. Getters hand back stored values as they are, and lists stay null when
 * never set.
 */
package com.torrelix.webview.entity;

import com.torrelix.lib_common.ui.eneity.UserInfo;

import app.net.GenericBaseBean;

import java.util.List;

public class SystemCodeData extends GenericBaseBean<SystemCodeData> {

    private UserInfo.OperatorVO operatorVO;
    private String ticket;
    private String tenantId;
    /**
     * The three flags default to false when never set; their getters use the is prefix (isSubMain,
     * isMain, isCustomized).
     */
    private boolean subMain;
    private boolean main;
    private boolean customized;
    /**
     * Lists are held by reference in both directions, so a caller that changes a returned or
     * passed-in list changes this bean.
     */
    private List<SystemsBean> systems;
    private List<UrlListBean> urlList;
    private List<MenusBean> menus;

    public List<MenusBean> getMenus() {
        return menus;
    }

    public UserInfo.OperatorVO getOperatorVO() {
        return operatorVO;
    }

    public List<SystemsBean> getSystems() {
        return systems;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTicket() {
        return ticket;
    }

    public List<UrlListBean> getUrlList() {
        return urlList;
    }

    public boolean isCustomized() {
        return customized;
    }

    public boolean isMain() {
        return main;
    }

    public boolean isSubMain() {
        return subMain;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public void setMenus(List<MenusBean> menus) {
        this.menus = menus;
    }

    public void setOperatorVO(UserInfo.OperatorVO operatorVO) {
        this.operatorVO = operatorVO;
    }

    public void setSubMain(boolean subMain) {
        this.subMain = subMain;
    }

    public void setSystems(List<SystemsBean> systems) {
        this.systems = systems;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUrlList(List<UrlListBean> urlList) {
        this.urlList = urlList;
    }

    /**
     * Carries only a system code string; its sample value matches the system sample in EntGroup.
     */
    public static class SystemsBean {
        /**
         * code : solar
         */

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * One URL entry: an int id, a uniqueKey, description, equipShow, iconUrl, url and an isDelete
     * flag.
     */
    public static class UrlListBean {

        private int id;
        private String uniqueKey;
        private String description;
        private String equipShow;
        private String iconUrl;
        /**
         * isDelete is an int, not a boolean, so callers compare it to a number; it is 0 when never
         * set.
         */
        private int isDelete;
        private String url;

        public String getDescription() {
            return description;
        }

        public String getEquipShow() {
            return equipShow;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getId() {
            return id;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public String getUniqueKey() {
            return uniqueKey;
        }

        public String getUrl() {
            return url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEquipShow(String equipShow) {
            this.equipShow = equipShow;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public void setUniqueKey(String uniqueKey) {
            this.uniqueKey = uniqueKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A menu entry shares id, uniqueKey, description, iconUrl and url with UrlListBean. In place
     * of equipShow and isDelete, it adds topTitle, uncheckUrl and singleCustomized.
     */
    public static class MenusBean {

        private int id;
        private String uniqueKey;
        private String description;
        private String iconUrl;
        private String url;
        private String topTitle;
        /**
         * uncheckUrl is a separate string from iconUrl; nothing here picks between them.
         */
        private String uncheckUrl;
        /**
         * Defaults to false and is read through isSingleCustomized.
         */
        private boolean singleCustomized;

        public String getDescription() {
            return description;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getId() {
            return id;
        }

        public String getTopTitle() {
            return topTitle;
        }

        public String getUncheckUrl() {
            return uncheckUrl;
        }

        public String getUniqueKey() {
            return uniqueKey;
        }

        public String getUrl() {
            return url;
        }

        public boolean isSingleCustomized() {
            return singleCustomized;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSingleCustomized(boolean singleCustomized) {
            this.singleCustomized = singleCustomized;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

        public void setUncheckUrl(String uncheckUrl) {
            this.uncheckUrl = uncheckUrl;
        }

        public void setUniqueKey(String uniqueKey) {
            this.uniqueKey = uniqueKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
