/*
 * Holds a user record as public, mutable fields on a BaseDao<UserInfo> subclass, with static
 * nested beans for customer details, operator, URL entries, sub-menu items and home-page entries.
 * UserInfo declares no methods, so callers set and read every field directly and nothing is
 * checked or defaulted beyond Java's own zero values. Because the nested types are static, each
 * can be created without a UserInfo instance. Among the nested types, only Ent and PageUrl declare
 * Serializable.
 */
package com.torrelix.lib_common.ui.eneity;

import com.torrelix.common.network.BaseDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo extends BaseDao<UserInfo> {

  public String contact;
  /**
   * Null until assigned; code that reads nested customer fields must check it first.
   */
  public CusInfoBean cusInfo;

  public boolean customized;
  public String entId;
  public String grantCode;
  public List<UrlList> urlList;
  public String inviteUrl;
  /**
   * Primitive flags such as isLogin, customized and isWhite default to false on a new instance, so
   * an absent value reads as false.
   */
  public boolean isLogin;
  public String loginCode;
  public OperatorVO operatorVO;
  public String stationId;
  public String systemCode;
  public String token;
  public String userId;
  public String wechatId;
  /**
   * Each element wraps one SubMenusBean in itemMenu, so menu fields are read as
   * subMenus.get(i).itemMenu.name.
   */
  public List<SubMenus> subMenus;
  // 首页图标
  public ArrayList<PageUrl> indexPageUrl;
  public String custId;
  public boolean isAgreePrivacyPolicy;
  public boolean isBindMobile;
  public boolean remoteLogin;
  public boolean isWhite;

  public static class CusInfoBean {

    public String cusId;
    public String cusName;
    public int entCategory;
    public String entId;
    public String entLabel;
    public String entName;
    public String headImageUrl;
    public String initialPassword;
    public int isEntAccount;
    public int isInitialized;
    public String loginName;
    public boolean main;
    public String mobile;
    public String openid;
    public String realName;
    public String safeMobile;
    public String tenantId;
    /**
     * Array rather than list, so its length is fixed once assigned; it may be null.
     */
    public String[] products;
    /**
     * Boxed, so it can be null when unset, unlike primitive flags such as white that default to
     * false.
     */
    public Boolean inner;
    public boolean white;
    public boolean subMain;
    public List<Ent> specialEnts;
    /**
     * specialEnts and ents hold the same Ent type, so the same handling applies to both lists.
     */
    public List<Ent> ents;

    /**
     * Serializable, so single entries can be written with Java serialization even though
     * CusInfoBean does not declare it.
     */
    public static class Ent implements Serializable {
      public String createTime;
      public int deleteFlag;
      public int entCategory;
      public String entLabel;
      public String entName;
      public String entNameShort;
      public String id;
      public String logo;
      public String updateTime;
      public String openId;
      public boolean main;
      public String serviceStatus;
    }
  }

  public static class OperatorVO {

    public String mobile;
    public String name;
  }

  public static class UrlList {

    public int id;
    public String iconUrl;
    public String uniqueKey;
    public int isDelete;
    public String url;
    public String description;
    public String equipShow;
  }

  /**
   * Wrapper with one field; the menu data lives in SubMenusBean.
   */
  public static class SubMenus {

    public SubMenusBean itemMenu;
  }

  public static class SubMenusBean {

    public String icon;
    public int menuId;
    public String module;
    public String name;
    public int orderNum;
    public int parentId;
    public String parentName;
    public String perms;
    public int status;
    public String subModule;
    public String url;
    public int type;
    public boolean markFlag;
  }

  /**
   * Unlike the other nested beans, fields are private behind getter and setter pairs; the boolean
   * uses isSingleCustomized.
   */
  public static class PageUrl implements Serializable {
    private String description;
    private String iconUrl;
    private int id;
    private boolean singleCustomized;
    // 用于顶部文字展示
    private String topTitle;
    // 未登录时使用的url
    private String uncheckUrl;
    private String uniqueKey;
    private String url;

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
